/*
 * A label field for the "phones2Label" device property. It shows and stores "PHONES 2" whenever
 * the label is blank.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.names;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringLabelPhones2TextField extends ProdigyMonitoringLabelTextField {
    private static final String TEXT = "PHONES 2";

    public ProdigyMonitoringLabelPhones2TextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "phones2Label", TEXT);
    }
}
