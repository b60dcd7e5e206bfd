/*
 * Status indicator labelled "SC" that, when clicked, opens the selected DSP channel window for its
 * virtual device, owned by the window holding the indicator.
 */
package pro.alvetro.directout.gui.ace.util;

import pro.alvetro.components.presentation.util.StatusIndicator;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp.AceSelectedDspChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSelectedChannelIndicator extends StatusIndicator {
  private final VirtualDeviceFX virtualDeviceFX;

  public AceSelectedChannelIndicator(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
    getText().setText("SC");
  }

  /**
   * getScene() is only set once the indicator is in a shown scene, which a click implies.
   */
  public void onMouseClicked() {
    LayoutManager.openWindow(AceSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), getScene().getWindow());
  }
}
