/*
 * Supplies the inherited Prodigy monitoring label field with the key "phones4Label" and the
 * default text "PHONES 4".
 */
package pro.alvetro.directout.gui.ace.controls.field;

import pro.alvetro.directout.gui.prodigy.monitoring.names.ProdigyMonitoringLabelTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringLabelPhones4TextField extends ProdigyMonitoringLabelTextField {

    private static final String TEXT = "PHONES 4";

    public AceMonitoringLabelPhones4TextField(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "phones4Label", TEXT);
    }
}
