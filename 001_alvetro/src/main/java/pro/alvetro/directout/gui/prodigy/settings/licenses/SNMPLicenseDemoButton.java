/*
 * Demo button for the SNMP license, set up in AbstractDemoButton with the license_snmp value key,
 * an SNMP display name and a 30-minute time label.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SNMPLicenseDemoButton extends AbstractDemoButton {

    private final ProdigyProtocolsLicensePane container;

    public SNMPLicenseDemoButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX,
                new DefaultControlParameter("valueKey", "license_snmp"),
                new DefaultControlParameter("nameKey", "SNMP"),
                new DefaultControlParameter("timeKey", "30 minutes")
        );
        this.container = container;
    }

    @Override
    protected void onAction() {
        // The inherited demo start is passed to EnableSNMPAlert as a callback, so the alert
        // decides whether and when it runs.
        EnableSNMPAlert.buildAndShow(getScene().getWindow(), container, () -> super.onAction());
    }
}
