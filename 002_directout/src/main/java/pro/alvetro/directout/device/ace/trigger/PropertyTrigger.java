/*
 * Recomputes a virtual device's GUI property "sampleRateExact" whenever a property with the key
 * "sampleRate" or "clockRange" changes, and ignores every other key. The owning device is looked
 * up from the property's virtual device identifier. A device with no physical counterpart gets its
 * rate from the clock facade's manual sync source and clock range multiplier. Any other device
 * reads its "sampleRate" status property instead. In both cases the rate is rounded through
 * SampleRateExact, and its integer code is stored.
 */
package pro.alvetro.directout.device.ace.trigger;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

    @Override
    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX obj) {

        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        String key = obj.getKey();
        // Both keys fall through to the same recomputation, so either change yields the same
        // result.
        switch (key) {
            case "sampleRate":
            case "clockRange":
                computeSampleRateExact(virtualDeviceFX);
                break;
        }
    }

    private void computeSampleRateExact(VirtualDeviceFX virtualDeviceFX) {

        // A virtual device without a physical device derives its rate from the clock settings
        VirtualDevice.State currentState = virtualDeviceFX.getState();
        // Both conditions are required, so a VIRTUAL device that has a real device identifier
        // still reads its status property.
        boolean isActuallyVirtual = (currentState == VirtualDevice.State.VIRTUAL) && virtualDeviceFX.getDeviceIdentifier() == -1L;

        Double currentSampleRate;
        if (isActuallyVirtual) {
            // The base is 48000 unless the manual sync is INT_44_1; for example, 44100 with a
            // multiplier of 2 gives 88200.
            double baseRate = 48000.00;
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceClockFacade clockFacade = theFacade.getClockFacade();
            AceData.SyncSource manualSync = clockFacade.getManualSync();
            if (manualSync == AceData.SyncSource.INT_44_1) {
                baseRate = 44100.0;
            }
            ASMData.ClockRange clockRange = clockFacade.getClockRange();
            currentSampleRate = baseRate * clockRange.getMultiplier();
        } else {
            PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
            currentSampleRate = (Double) sampleRateProperty.getValue(Double.class);
        }
        // Only the code of the rounded value reaches the GUI property, not the raw double.
        SampleRateExact round = SampleRateExact.round(currentSampleRate);
        int newValue = round.getCode();
        PropertyFX sampleRateExactProperty = virtualDeviceFX.getGuiProperty("sampleRateExact");
        sampleRateExactProperty.setValue(newValue);
    }
}
