/*
 * Binds the force LED to FORCE_MADI2: it lights while that force is active, and a click toggles
 * between it and FORCE_OFF.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ForceMadiRedundancy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ForceToMadi2Led extends Andiamo3ForceMadiRedundancyLed {
    public Andiamo3ForceToMadi2Led(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ForceMadiRedundancy.FORCE_MADI2);
    }
}
