/*
 * A monitoring label field bound to the device property "monitor1Label". It falls back to "MONITOR
 * 1" whenever the entered or stored label is blank.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringLabelMonitor1TextField extends ProdigyMonitoringLabelTextField {
    private static final String TEXT = "MONITOR 1";

    public static final String PROPERTY_STRING = "monitor1Label";

    public ProdigyMonitoringLabelMonitor1TextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, PROPERTY_STRING, TEXT);
    }
}
