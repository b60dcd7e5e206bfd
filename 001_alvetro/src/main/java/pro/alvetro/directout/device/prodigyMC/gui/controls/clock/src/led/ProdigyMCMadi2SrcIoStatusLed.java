/*
 * Drives the MADI SRC status LED for the MC unit, reusing the shared LED logic with module and
 * slot facades from the MC DSP facade. On top of the superclass wiring, hasLicense becomes true
 * when the fast SRC license is valid or the device runs in demo mode.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadi2SrcIoStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcIoStatusLed extends ProdigyMadi2SrcIoStatusLed {
    public ProdigyMCMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Runs first so that binding hasLicense afterwards replaces any binding the superclass
        // set, since JavaFX bind drops a previous one.
        super.linkToProperties(virtualDeviceFX);

        ASMLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);
        ReadOnlyBooleanProperty fastSrcValidProperty = mcLicenses.licenseValidProperty("license_fast_src");

        // Re-evaluated whenever either listed property changes. With demo mode off and an invalid
        // license the result is false; switching demo mode on makes it true.
        hasLicense.bind(Bindings.createBooleanBinding(() -> {
            boolean fastSrcLicense = fastSrcValidProperty.get();
            boolean demoMode = mcLicenses.isDemoMode();
            return demoMode || fastSrcLicense;
        }, fastSrcValidProperty, mcLicenses.demoModeProperty()));
    }

    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }
}
