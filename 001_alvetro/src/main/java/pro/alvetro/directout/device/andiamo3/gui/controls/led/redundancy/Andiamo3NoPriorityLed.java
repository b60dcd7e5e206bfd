/*
 * Binds the priority LED to PRIORITY_XOR: it lights while that priority is set, and a click
 * selects it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyPriority;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NoPriorityLed extends Andiamo3MadiRedPriorityLed {
    public Andiamo3NoPriorityLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MadiRedundancyPriority.PRIORITY_XOR);
    }
}
