/*
 * Demo button for the home license, set up through AbstractDemoButton with the license_home value
 * key, a Home display name and a 30-minute time label.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeLicenseDemoButton extends AbstractDemoButton {

    private final ProdigyProtocolsLicensePane container;

    public HomeLicenseDemoButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX,
                new DefaultControlParameter("valueKey", "license_home"),
                new DefaultControlParameter("nameKey", "Home"),
                new DefaultControlParameter("timeKey", "30 minutes")
        );
        this.container = container;
    }


    @Override
    protected void onAction() {
        // The inherited demo action is not run here. It is handed to EnableHomeAlert as a
        // callback, so the alert decides whether and when it runs.
        EnableHomeAlert.buildAndShow(getScene().getWindow(), container, () -> super.onAction());
    }
}
