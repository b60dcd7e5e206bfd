/*
 * Forms the base of a 61.1 by 35 DSP plugin tile. A black-outlined background rectangle is bound
 * to the tile's size, and subclasses add the rest. The constructor builds the background first,
 * then optionally a context menu, then optional snapshot wrapping. The subclass hooks therefore
 * run before subclass fields are assigned, while back already exists. The owning pane hands in a
 * tile list shared by all tiles in the pane.
 */
package pro.alvetro.directout.gui.prodigy.dsp;

import java.util.List;
import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;

public abstract class ProdigyDspPlugin extends RefsStackPane {

  /**
   * Kept as a raw PluginFacade even though the constructor takes PluginFacade<?>.
   */
  protected final PluginFacade pluginFacade;

  protected Rectangle back;
  protected List<ProdigyDspPlugin> pluginsList;
  protected SnapshotFacade snapshotFacade;
  protected LicenseDisablePane licenseDisablePane;
  protected final CSSHelper helper;

  public ProdigyDspPlugin(PluginFacade<?> pluginFacade,
                          boolean snapshotWrap,
                          boolean contextMenu) {
    this.pluginFacade = pluginFacade;
    GUIHelper.setPrefSize(this, 61.1, 35d);
    helper = CSSHelper.getInstance();
    init();
    if (contextMenu) {
      initContextMenu();
    }
    if (snapshotWrap) {
      initSnapshots();
    }
  }

  private void init() {
    back = new Rectangle();
    GUIHelper.addStyleClass(back, GUIHelper.AlvetroStyleClass.PLUGIN_CONTAINER);
    back.setStroke(Color.BLACK);
    back.setStrokeWidth(0.5d);
    back.widthProperty().bind(widthProperty());
    back.heightProperty().bind(heightProperty());
    // setAll leaves the background as the only child, with the background at index 0 so content
    // added later draws on top of it.
    getChildren().setAll(back);
  }

  protected abstract void initContextMenu();

  protected abstract void initSnapshots();

  public Rectangle getBack() {
    return back;
  }

  /**
   * Toggles every child except two: the background always stays visible, and the license overlay
   * is never changed. Objects.equals works even when licenseDisablePane is null.
   */
  public void setContentVisible(boolean visible) {
    for (Node child : getChildren()) {
      if (Objects.equals(child, licenseDisablePane)) {
        continue;
      }
      if (child == back) {
        child.setVisible(true);
      } else {
        child.setVisible(visible);
      }
    }
  }

  public void setPluginsList(List<ProdigyDspPlugin> pluginsList) {
    this.pluginsList = pluginsList;
  }

  public SnapshotFacade getSnapshotFacade() {
    return snapshotFacade;
  }

  public PluginFacade getPluginFacade() {
    return pluginFacade;
  }

  /**
   * Does nothing here. The pane calls it on each tile during delete, so subclasses can override it
   * to free their own bindings.
   */
  public void dispose() {
  }
}
