/*
 * Status hold LED for an indexed network source; netIdx 1 reads network2Stable and network2Sync
 * and sends reset payload 7 + 1 = 8.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetworkStatusHoldLed extends StatusHoldLed {

  private static final String PREFIX = "network";

  public NetworkStatusHoldLed(VirtualDeviceFX virtualDeviceFX, int netIdx) {
    super(virtualDeviceFX, netIdx, PREFIX);
  }

  @Override
  protected int getModuleIndex() {
    return 7 + (int) getParameters().get(PARAMETER_IDX);
  }

}
