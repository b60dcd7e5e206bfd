/*
 * Plugin contract for a custom panel: it supplies its name, icon, minimum size, menu bar and node,
 * opens files into an attribute map, saves under a key, closes, and builds panels for opening
 * projects and loading templates.
 */
package pro.alvetro.api.panels;

import java.io.File;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuBar;
import javafx.scene.image.Image;

import org.pf4j.ExtensionPoint;

public interface CustomPanelExtension extends ExtensionPoint {
  String getName();
  Image getImage();
  double getMinWidth();
  double getMinHeight();
  MenuBar getMenuBar();
  Node getPanel();

  Map<String, Object> open(File f, File temp);
  void save(String key) throws Exception;
  void close();

  Node getOpenProjectPanel(Map<String, Object> attrs, boolean nothing);
  Parent getLoadTemplatePanel(Map<String, Object> attrs);
  Parent getLoadSystemTemplatePanel();
}
