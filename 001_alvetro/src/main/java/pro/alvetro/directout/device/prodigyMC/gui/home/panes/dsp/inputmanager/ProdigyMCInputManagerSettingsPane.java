/*
 * Specializes the input-manager settings pane for the Prodigy MC. The constructor builds the same
 * licence and firmware disable pane as the MC input-manager panel, using the device taken from the
 * home view. The two overrides give the base class the MC DSP facade's input managers and the MC
 * label field.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.inputmanager;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerSettingsPane extends InputManagerSettingsPane {
    private final DisablePaneLicenseCored disablePaneLicenseCored;

    public ProdigyMCInputManagerSettingsPane(ProdigyHome home) {
        super(home);
        // A local is read from home so the licence facade can be looked up here; the overrides
        // below use the inherited virtualDeviceFX field instead.
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        ASMLicensesFacade licensesFacade = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

        // Same arguments as the panel's disable pane: version pattern, license_input_manager
        // validity, demo-mode flag and message, with this settings pane as the target.
        disablePaneLicenseCored = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.0\\.\\d+)",
                licensesFacade.licenseValidProperty("license_input_manager"), licensesFacade.demoModeProperty(),
                this, "Input Manager requires System Build 27 (or later) and a valid license.\nUpdates available at www.updates.example", false);
    }

    @Override
    protected List<? extends ProdigyInputManagerFacade> getInputManagers() {
        // The wildcard return type lets the facade's list of MC input-manager facades be returned
        // as it is.
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        return dspFacade.getInputManagers();
    }

    @Override
    protected InputManagerLabelTextField createLabelField() {
        return new MCInputManagerLabelTextField(virtualDeviceFX);
    }
}
