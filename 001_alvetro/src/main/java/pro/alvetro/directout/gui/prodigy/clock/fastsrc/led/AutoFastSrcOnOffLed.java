/*
 * FastSrcOnOffLed variant with the default 40 by 20 size and the fixed label AUTO.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.led;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutoFastSrcOnOffLed extends FastSrcOnOffLed {

  public AutoFastSrcOnOffLed(VirtualDeviceFX virtualDeviceFX, String enabledProperty) {
    super(virtualDeviceFX, enabledProperty, AUTO);
  }
}
