/*
 * Specialises the shared loudness settings pane for the MC device through two hooks. The licence
 * facade is looked up for the inherited virtualDeviceFX, and the licence key is the fixed string
 * "license_loudness".
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.loudness;

import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessPane;

public class ProdigyMCLoudnessPane extends ProdigyLoudnessPane {

    public ProdigyMCLoudnessPane(ProdigyMCHome home) {
        super(home);
    }

    @Override
    protected ASMLicensesFacade getLicensesFacade() {
        return ProdigyMCLicensesFacade.getInstance(super.virtualDeviceFX);
    }

    @Override
    protected String getLicenseString() {
        return "license_loudness";
    }
}
