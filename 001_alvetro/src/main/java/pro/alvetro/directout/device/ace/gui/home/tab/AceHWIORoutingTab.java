/*
 * Shows the hardware I/O routing matrix as a tab, scaled to 93 percent and centred, with a
 * 65-pixel right padding. The selected-tab-key get and set calls are passed to the matrix pane.
 * delete() disposes the matrix pane and drops it.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceHWIOMatrixPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceHWIORoutingTab extends TabStackPane {

  private final AceHome home;
  private final VirtualDeviceFX virtualDeviceFX;
  private AceHWIOMatrixPane matrixPane;

  public AceHWIORoutingTab(AceHome aceHome) {
    home = aceHome;
    virtualDeviceFX = home.getVirtualDeviceFX();
    init();
  }

  /**
   * The matrix pane is wrapped in a Group because a Group's bounds include its children's scale.
   * The StackPane therefore lays out the reduced size, not the unscaled layout bounds.
   */
  private void init() {
    setPadding(new Insets(0, 65, 0, 0));
    matrixPane = new AceHWIOMatrixPane(virtualDeviceFX, 32, 56);
    matrixPane.setScaleX(.93);
    matrixPane.setScaleY(.93);
    getChildren().add(new Group(matrixPane));
    setAlignment(Pos.CENTER);
  }

  public TabKey[] getSelectedTabKeys() {
    return matrixPane.getSelectedTabKeys();
  }

  /**
   * Returns the matrix pane's Future as it is. Both key accessors need matrixPane, which delete()
   * sets to null.
   */
  public Future<Void> setSelectedTabKeys(TabKey... keys) {
    return matrixPane.setSelectedTabKeys(keys);
  }

  @Override
  protected void delete() {
    super.delete();
    // Setting the field to null after dispose makes a second delete() skip the dispose call.
    if (matrixPane != null) {
      matrixPane.dispose();
      matrixPane = null;
    }
  }
}
