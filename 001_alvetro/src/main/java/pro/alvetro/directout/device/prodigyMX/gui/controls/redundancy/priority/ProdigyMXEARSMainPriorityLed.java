/*
 * Lit while the port's EARS priority is PRIORITY_MAIN. A click writes PRIORITY_MAIN to that port's
 * EARS facade through the shared priority-LED base class.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSMainPriorityLed extends ProdigyMXEARSPriorityLed {

    public ProdigyMXEARSMainPriorityLed(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        // The 60 by 22 size is the same as the BACKUP and AUTO priority LEDs.
        super(virtualDeviceFX, 60, 22, port, ProdigyMXData.EARSPriority.PRIORITY_MAIN, "MAIN");
    }

}
