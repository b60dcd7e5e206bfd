/*
 * Binds the priority LED to PRIORITY_MADI1: it lights while that priority is set, and a click
 * selects it without toggling it off.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyPriority;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3Madi1PriorityLed extends Andiamo3MadiRedPriorityLed {

    public Andiamo3Madi1PriorityLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MadiRedundancyPriority.PRIORITY_MADI1);
    }
}
