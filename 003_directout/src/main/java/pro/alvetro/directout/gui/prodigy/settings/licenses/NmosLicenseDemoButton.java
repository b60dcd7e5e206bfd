/*
 * Demo button for the "license_nmos" value with the name "OOB" and time "30 minutes", which shows
 * EnableNmosAlert before running the base demo action.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NmosLicenseDemoButton extends AbstractDemoButton {
    private final ProdigyProtocolsLicensePane container;

    public NmosLicenseDemoButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX, new DefaultControlParameter("valueKey", "license_nmos"),
                new DefaultControlParameter("nameKey", "OOB"),
                new DefaultControlParameter("timeKey", "30 minutes"));
        this.container = container;
    }

    @Override
    protected void onAction() {
        // super::onAction is captured now but runs only when the alert calls it, so the demo is
        // not started unless the alert confirms.
        EnableNmosAlert.buildAndShow(
                getScene().getWindow(),
                this.container,
                super::onAction
        );
    }
}
