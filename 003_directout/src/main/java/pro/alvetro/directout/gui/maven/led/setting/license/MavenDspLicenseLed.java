/*
 * A DSP plugin license LED for this device family whose valid state comes from the licenses
 * facade, for the index stored under "idx" in the control parameters. linkToProperties links the
 * inherited stateProperty and validProperty. Clicking, when not read-only, asks the facade to
 * increment the DSP license.
 */
package pro.alvetro.directout.gui.maven.led.setting.license;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.DspPluginLicenseLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspLicenseLed extends DspPluginLicenseLed {

    public MavenDspLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Replaces any handler from the parent setup. The handler does not use this LED's index,
        // so every DSP license LED makes the same incrementDspLicense call.
        setOnMouseClicked(event -> {
            if (isReadOnly()) return;
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
            licensesFacade.incrementDspLicense();
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        stateProperty = virtualDeviceFX.stateProperty();
        // The index is read back from the control parameters under "idx" and selects which DSP
        // license validity property to link.
        int idx = (int) getParameters().get("idx");
        MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();
        validProperty = licensesFacade.dspLicenseValidProperty(idx);
    }
}
