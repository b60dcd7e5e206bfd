/*
 * A plugin extension that reacts to device property changes and keeps the GUI property
 * sampleRateExact in step with the sample rate. For a device in VIRTUAL state with identifier -1,
 * the rate is computed from the clock settings; otherwise the reported status value is used.
 * Either way the rate is rounded to a SampleRateExact and its code is stored.
 */
package pro.alvetro.directout.device.maven.trigger;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

@Extension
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
        // Only the two keys that affect the rate trigger a recompute; other keys are ignored. A
        // null key would throw from the string switch.
        switch (key){
            case  "sampleRate":
            case "clockRange":
                computeSampleRateExact(virtualDeviceFX);
                break;
            default:
                break;
        }
    }

    private void computeSampleRateExact(VirtualDeviceFX virtualDeviceFX) {
        Double currentSampleRate;

        VirtualDevice.State  currentState = virtualDeviceFX.getState();
        // Both conditions must hold. Any other state or identifier reads the status property
        // instead.
        boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL && virtualDeviceFX.getDeviceIdentifier() == -1L;
        if(isActuallyVirtual){
            // The base rate is 48 kHz unless the manual sync source is INT_44_1. The clock range
            // multiplier then scales it, e.g. 44100 with a multiplier of 2 gives 88200.
            double baseRate = 48000.0;
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenClockFacade clockFacade = theFacade.getClockFacade();
            MavenData.SyncSource manualSync = clockFacade.getManualSync();
            if( manualSync == MavenData.SyncSource.INT_44_1){
                baseRate = 44100.0;
            }

            ASMData.ClockRange clockRange = clockFacade.getClockRange();
            currentSampleRate = baseRate * clockRange.getMultiplier();
        }else {
            PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
            currentSampleRate = sampleRateProperty.getValue(Double.class);
        }

        // Rounding maps the raw rate onto a SampleRateExact, and its integer code is what the GUI
        // property stores.
        SampleRateExact round = SampleRateExact.round(currentSampleRate);
        int newValue = round.getCode();
        PropertyFX sampleRateExactProperty = virtualDeviceFX.getGuiProperty("sampleRateExact");
        sampleRateExactProperty.setValue(newValue);
    }
}
