/*
 * Reacts to a changed device property. When its key is "sampleRate", it finds the owning virtual
 * device, rounds that device's status sample rate to a SampleRateExact and writes its code into
 * the device's "sampleRateExact" GUI property. Properties with other keys cause no change.
 */
package pro.alvetro.directout.device.maven.trigger;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX obj) {
        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);

        String key = obj.getKey();
        // Switching on a String throws NullPointerException if the key is null; keys other than
        // "sampleRate" fall through without effect.
        switch(key) {
            case "sampleRate":
                computeSampleRate(virtualDeviceFX);
                break;
        }
    }

    // Derives the exact sample rate code for the GUI from the reported status sample rate
    private void computeSampleRate(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        // The rate is read from the device's status property, not from the changed obj.
        Double currentSampleRate = (Double) sampleRateProperty.getValue(Double.class);
        SampleRateExact newValue = SampleRateExact.round(currentSampleRate);
        PropertyFX sampleRateExactProperty = virtualDeviceFX.getGuiProperty("sampleRateExact");
        sampleRateExactProperty.setValue(newValue.getCode());
    }
}
