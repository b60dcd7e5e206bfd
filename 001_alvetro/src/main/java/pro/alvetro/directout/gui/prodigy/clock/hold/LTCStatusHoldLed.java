/*
 * Status hold LED for the single unindexed ltc source, reading ltcStable and ltcSync; its reset
 * command sends module index 17.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCStatusHoldLed extends StatusHoldLed {

  private static final String PREFIX = "ltc";

  public LTCStatusHoldLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, PREFIX);
  }

  @Override
  protected int getModuleIndex() {
    return 17;
  }
}
