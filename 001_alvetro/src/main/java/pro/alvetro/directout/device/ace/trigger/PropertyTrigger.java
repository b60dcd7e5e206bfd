/*
 * Keeps a device's GUI property "sampleRateExact" in step with its status property "sampleRate".
 * When a PropertyFX with key "sampleRate" changes, it rounds the device's current status sample
 * rate with SampleRateExact and stores the resulting code. Every other key is ignored.
 */
package pro.alvetro.directout.device.ace.trigger;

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

        // Switching on a null key throws NullPointerException.
        switch (key) {
            case "sampleRate" -> computeSampleRate(virtualDeviceFX);
            default -> { }
        }
    }

    private void computeSampleRate(VirtualDeviceFX virtualDeviceFX) {
        // The rate is read again from the device's status property, not from the changed object.
        PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        Double currentSampleRate = sampleRateProperty.getValue(Double.class);

        SampleRateExact round = SampleRateExact.round(currentSampleRate);

        // The stored value is the integer code, not the rounded rate.
        int newValue = round.getCode();

        PropertyFX sampleRateExactProperty = virtualDeviceFX.getGuiProperty("sampleRateExact");

        sampleRateExactProperty.setValue(newValue);
    }
}
