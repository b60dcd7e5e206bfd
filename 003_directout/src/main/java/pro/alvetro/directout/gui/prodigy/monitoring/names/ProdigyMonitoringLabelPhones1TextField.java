/*
 * A label field for the "phones1Label" device property. It shows and stores "PHONES 1" whenever
 * the label is blank.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringLabelPhones1TextField extends ProdigyMonitoringLabelTextField {
    private static final String TEXT = "PHONES 1";

    public ProdigyMonitoringLabelPhones1TextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "phones1Label", TEXT);
    }
}
