/*
 * Plugs the Global View panel into the host application as a pf4j extension. It supplies the
 * panel's name, icon, menu bar and main panel, and passes project open, save and close on to the
 * static methods of GlobalViewProjectManager. The dialog panes for opening projects and loading
 * templates are built fresh on each request.
 */
package pro.alvetro.panels.globalview;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuBar;
import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.presentation.custompanels.CustomPanelGUIExtension;
import pro.alvetro.components.presentation.custompanels.OpenProjectPanel;

@Extension
public class GlobalViewCustomPanelExtension implements CustomPanelGUIExtension {

  public String getName(){
    return "Global View";
  }

  public Image getImage(){
    // Throws NullPointerException when images/small/icon.png is not on the plugin's class path,
    // rather than creating an image with no source.
    return new Image(Objects.requireNonNull(this.getClass().getClassLoader().getResourceAsStream("images/small/icon.png")));
  }

  public MenuBar getMenuBar(){
    return new GlobalViewMenuBar();
  }

  /**
   * Each call builds a new GlobalViewPanel, and nothing is cached here.
   */
  public Node getPanel(){
    return new GlobalViewPanel();
  }

  public Map<String, Object> open(File tmpDirectory, File originZipFile) {
    return GlobalViewProjectManager.open(tmpDirectory, originZipFile);
  }

  public void save(String tmpDirectory) throws Exception {
    GlobalViewProjectManager.save(tmpDirectory);
  }

  public void close() {
    GlobalViewProjectManager.close();
  }

  @Override
  public OpenProjectPanel getOpenProjectPanel(Map<String, Object> data, boolean openByUser) {
    return new GlobalViewOpenProjectPane(data, openByUser);
  }

  @Override
  public GlobalViewLoadTemplatePane getLoadTemplatePanel(Map<String, Object> data) {
    return new GlobalViewLoadTemplatePane(data);
  }

  public Parent getLoadSystemTemplatePanel() {
    return new GlobalViewLoadSystemTemplatePane();
  }
}
