/*
 * Protocols and license pane for this device, which changes only the automator panel and inherits
 * everything else.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.ProdigyMCAutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCProtocolsLicensePane extends ProdigyProtocolsLicensePane {

    public ProdigyMCProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorPanel(virtualDeviceFX);
    }
}
