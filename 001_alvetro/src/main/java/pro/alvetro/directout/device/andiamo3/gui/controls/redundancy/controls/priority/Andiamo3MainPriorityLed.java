/*
 * Priority LED labelled MAIN that selects PRIORITY_MAIN for one EARS port when clicked, and is lit
 * while the port's priority equals it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MainPriorityLed extends Andiamo3EARSPriorityLed {

    public Andiamo3MainPriorityLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {

        super(virtualDeviceFX,portEnum, Andiamo3Data.EARSPriority.PRIORITY_MAIN, "MAIN");


    }

}
