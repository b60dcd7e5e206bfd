/*
 * Shows one indexed DSP licence slot of an Ace device and lets a click request another licence.
 * linkToProperties binds the inherited state and valid properties to the device and to the facade
 * slot for this index. The click handler calls the facade's increment without passing any index.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings.license;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.DspPluginLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDspLicenseLed extends DspPluginLicenseLed {

    public AceDspLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(e->{
            // Read-only LEDs take no action on click.
            if (isReadOnly()) return;

            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
            // Every LED of this type makes the same call whatever its index, so clicking any slot
            // has the same effect.
            licensesFacade.incrementDspLicense();
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        stateProperty = virtualDeviceFX.stateProperty();

        // The cast assumes an Integer is stored under "idx"; the value selects which licence
        // slot's validity this LED shows.
        int idx = (Integer)getParameters().get("idx");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        validProperty = licensesFacade.dspLicenseValidProperty(idx);
    }
}
