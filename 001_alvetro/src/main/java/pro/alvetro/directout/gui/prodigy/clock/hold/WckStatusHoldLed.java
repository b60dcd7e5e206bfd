/*
 * Status hold LED for an indexed wck source; wckIdx 0 reads wck1Stable and wck1Sync and sends
 * reset payload 2 + 0 = 2.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WckStatusHoldLed extends StatusHoldLed {

  private static final String PREFIX = "wck";

  public WckStatusHoldLed(VirtualDeviceFX virtualDeviceFX, int wckIdx) {
    super(virtualDeviceFX, wckIdx, PREFIX);
  }

  @Override
  protected int getModuleIndex() {
    return 2 + (int) getParameters().get(PARAMETER_IDX);
  }
}
