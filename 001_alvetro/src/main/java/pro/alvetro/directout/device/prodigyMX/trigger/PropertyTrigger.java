/*
 * Keeps the GUI property sampleRateExact in line with the device's sample rate. manage runs for
 * each changed PropertyFX, and when the key is sampleRate or clockRange it recomputes the rate. A
 * purely virtual device derives the rate from its clock settings, and any other device reads its
 * sampleRate status value. The rate is then rounded to a SampleRateExact and its code is stored.
 */
package pro.alvetro.directout.device.prodigyMX.trigger;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXClockFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX obj) {

        final Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        final VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);

        final String key = obj.getKey();

        // Other keys are ignored. The key must be non-null, since switching on a null String
        // throws NullPointerException.
        switch (key) {
            case "sampleRate":
            case "clockRange":
                this.computeSampleRateExact(virtualDeviceFX);
                break;
        }

    }

    private void computeSampleRateExact(final VirtualDeviceFX virtualDeviceFX) {

        final VirtualDevice.State currentState = virtualDeviceFX.getState();

        // Only a device in VIRTUAL state whose device identifier is -1 takes the computed path.
        // Every other device uses the sampleRate status property.
        final boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL && virtualDeviceFX.getDeviceIdentifier() == -1;

        final Double currentSampleRate;

        if (isActuallyVirtual) {

            // Any sync source other than INT_44_1 keeps the 48000 base. The clock range multiplier
            // then scales it; for example, 44100.0 with a multiplier of 2 gives 88200.0.
            double baseRate = 48000.0;

            final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            final ProdigyMXClockFacade clockFacade = theFacade.getClockFacade();

            final int syncSourceCode = clockFacade.getManualSync();

            final ProdigyData.SyncSource manualSync = ProdigyData.SyncSource.getFromCode(syncSourceCode, virtualDeviceFX);

            if (manualSync == ProdigyData.SyncSource.INT_44_1) {
                baseRate = 44100.0;
            }

            final ASMData.ClockRange clockRange = clockFacade.getClockRange();

            currentSampleRate = baseRate * clockRange.getMultiplier();

        }
        else {

            final PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
            currentSampleRate = sampleRateProperty.getValue(Double.class);

        }

        final SampleRateExact round = SampleRateExact.round(currentSampleRate);

        final int newValue = round.getCode();

        final PropertyFX sampleRateExactProperty = virtualDeviceFX.getGuiProperty("sampleRateExact");
        sampleRateExactProperty.setValue(newValue);

    }

}
