/*
 * A monitoring label field bound to the device property "monitor2Label". It falls back to "MONITOR
 * 2" whenever the entered or stored label is blank.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringLabelMonitor2TextField extends ProdigyMonitoringLabelTextField {
    private static final String TEXT = "MONITOR 2";

    public static final String PROPERTY_STRING = "monitor2Label";

    public ProdigyMonitoringLabelMonitor2TextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, PROPERTY_STRING, TEXT);
    }
}
