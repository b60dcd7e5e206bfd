/*
 * Supplies the inherited Prodigy monitoring label field with the key "phones3Label" and the
 * default text "PHONES 3".
 */
package pro.alvetro.directout.gui.ace.controls.field;

import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringLabelPhones3TextField extends ProdigyMonitoringLabelTextField {

    private static final String TEXT = "PHONES 3";

    public AceMonitoringLabelPhones3TextField(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "phones3Label", TEXT);
    }
}
