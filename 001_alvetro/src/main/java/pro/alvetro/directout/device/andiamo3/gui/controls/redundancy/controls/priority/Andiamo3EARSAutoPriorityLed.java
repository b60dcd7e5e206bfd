/*
 * Priority LED labelled AUTO that selects PRIORITY_XOR, the value the off LED also restores, for
 * one EARS port, and is lit while the port uses it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSAutoPriorityLed extends Andiamo3EARSPriorityLed {

    public Andiamo3EARSAutoPriorityLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {

        super(virtualDeviceFX,portEnum, Andiamo3Data.EARSPriority.PRIORITY_XOR, "AUTO");


    }



}
