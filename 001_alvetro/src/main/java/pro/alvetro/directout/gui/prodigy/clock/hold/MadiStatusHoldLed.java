/*
 * Status hold LED for one indexed madi source; madiIdx 0 reads madi1Stable and madi1Sync and
 * resets module 5 + 0 = 5.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiStatusHoldLed extends StatusHoldLed {

  private static final String PREFIX = "madi";

  public MadiStatusHoldLed(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
    super(virtualDeviceFX, madiIdx, PREFIX);
  }

  @Override
  protected int getModuleIndex() {
    return 5 + (int) getParameters().get(PARAMETER_IDX);
  }
}
