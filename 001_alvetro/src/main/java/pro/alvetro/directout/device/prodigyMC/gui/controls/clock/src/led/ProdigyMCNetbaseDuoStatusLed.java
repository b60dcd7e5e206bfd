/*
 * Drives the Netbase Duo SRC status LED for the MC unit, reusing the shared LED logic with module
 * and slot facades from the MC DSP facade. Beyond the superclass wiring, hasLicense is true when
 * the fast SRC license is valid or the device runs in demo mode.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyNetbaseDuoStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoStatusLed extends ProdigyNetbaseDuoStatusLed {

    public ProdigyMCNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Kept first because binding hasLicense afterwards replaces any binding the superclass put
        // on it, as JavaFX bind drops the previous one.
        super.linkToProperties(virtualDeviceFX);

        ASMLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);
        ReadOnlyBooleanProperty fastSrcValidProperty = mcLicenses.licenseValidProperty("license_fast_src");

        // Both listed properties are dependencies. A license becoming valid, or demo mode
        // switching on, therefore flips the LED's license state to true.
        hasLicense.bind(Bindings.createBooleanBinding(() -> {
            boolean fastSrcLicense = fastSrcValidProperty.get();
            boolean demoMode = mcLicenses.isDemoMode();
            return demoMode || fastSrcLicense;
        }, fastSrcValidProperty, mcLicenses.demoModeProperty()));
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade();
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }
}
