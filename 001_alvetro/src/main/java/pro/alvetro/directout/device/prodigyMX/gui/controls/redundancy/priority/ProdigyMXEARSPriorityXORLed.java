package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.priority;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Labelled "AUTO", but it selects and shows PRIORITY_XOR for the given port.
 */
public class ProdigyMXEARSPriorityXORLed extends ProdigyMXEARSPriorityLed {

    public ProdigyMXEARSPriorityXORLed(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX, 60, 22, port, ProdigyMXData.EARSPriority.PRIORITY_XOR, "AUTO");
    }

}
