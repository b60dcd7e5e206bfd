/*
 * Status hold LED for the single unindexed video source, reading videoStable and videoSync; its
 * reset command sends module index 4.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoStatusHoldLed extends StatusHoldLed {

  private static final String PREFIX = "video";

  public VideoStatusHoldLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, PREFIX);
  }

  @Override
  protected int getModuleIndex() {
    return 4;
  }
}
