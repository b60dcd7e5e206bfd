/*
 * Demo button for the OSC license, set up in AbstractDemoButton with the license_osc value key, an
 * OSC display name and a 30-minute time label.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OscLicenseDemoButton extends AbstractDemoButton {

    private ProdigyProtocolsLicensePane container;

    public OscLicenseDemoButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX,
                new DefaultControlParameter("valueKey", "license_osc"),
                new DefaultControlParameter("nameKey", "OSC"),
                new DefaultControlParameter("timeKey", "30 minutes")
        );
        this.container = container;
    }

    @Override
    protected void onAction() {
        // The inherited demo start is passed to EnableOSCAlert as a callback, so the alert decides
        // whether and when it runs.
        EnableOSCAlert.buildAndShow(getScene().getWindow(), container,
                () -> super.onAction());
    }
}
