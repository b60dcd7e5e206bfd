/*
 * Keeps the inherited protocol license pane and overrides only its automator factory, so that
 * buildAutomatorPanel returns a ProdigyMPAutomatorPanel built for the device it is given rather
 * than the generic automator panel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.ProdigyMPAutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * License pane for Prodigy MP that swaps in the Prodigy MP automator panel.
 */
public class ProdigyMPProtocolsLicensePane extends ProdigyProtocolsLicensePane {

    public ProdigyMPProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPAutomatorPanel(virtualDeviceFX);
    }
}
