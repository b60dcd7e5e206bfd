/*
 * Demo button for the Automator licence that puts an extra configuration prompt in front of the
 * normal demo confirmation. The container pane is kept so that prompt can open the Automator
 * configuration.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomatorLicenseDemoButton extends AbstractDemoButton{

    private ProdigyProtocolsLicensePane container;

    public AutomatorLicenseDemoButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX,
                new DefaultControlParameter(VALUE_KEY, "license_automator"),
                new DefaultControlParameter(NAME_KEY, "Automator"),
                new DefaultControlParameter(TIME_KEY, "30 minutes")
        );
        this.container = container;
    }

    /**
     * super.onAction, and with it the demo confirmation and the "active" flip, runs only when the
     * user picks "Use the current"; picking "Edit configuration" opens the pane's Automator setup.
     */
    @Override
    protected void onAction() {
        EnableAutomatorAlert.buildAndShow(
                this.getScene().getWindow(),
                container,
                () -> super.onAction()
        );
    }
}
