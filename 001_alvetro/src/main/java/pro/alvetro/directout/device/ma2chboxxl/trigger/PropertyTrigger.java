/*
 * Reacts to a changed device property by adjusting related state on the same virtual device,
 * dispatching on the property key. When "cPhonesSource" becomes 4, the "cLineSource" and
 * "cAESSource" properties are set to 4 as well. When "clockRange" changes, each input and output
 * channel type named SFP, BNC or SC gets a new valid-channel count. As a PF4J extension
 * implementing DomainFXTrigger, it receives PropertyFX objects, the type that getClazz reports.
 */
package pro.alvetro.directout.device.ma2chboxxl.trigger;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

    /**
     * Reports PropertyFX as the handled type, the same type as the generic parameter of manage.
     */
    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX propertyFX) {

        // Keys other than the two cases below have no effect, and a null key makes the string
        // switch throw NullPointerException.
        switch (propertyFX.getKey()) {

            case "cPhonesSource" -> {
                // The value must be an Integer or the cast throws ClassCastException; a null value
                // passes the cast but throws when unboxed in the comparison below.
                var cPhoneSource = (Integer)propertyFX.getValue();
                // Both sibling properties are looked up on every change of this key, even when the
                // value is not 4.
                var virtualDeviceFX = VirtualDeviceFX.find(propertyFX.getVirtualDeviceIdentifier());
                var lineSource = virtualDeviceFX.getProperty("cLineSource");
                var aesSource = virtualDeviceFX.getProperty("cAESSource");
                // Only the value 4 is propagated; any other source leaves the line and AES sources
                // as they are, so switching from 4 back to 1 does not reset them.
                if (cPhoneSource == 4) {
                    lineSource.setValue(4);
                    aesSource.setValue(4);
                }
            }

            case "clockRange" -> {
                // Same cast rule as above, except that a null value throws when the switch unboxes
                // it.
                var clockRange = (Integer) propertyFX.getValue();
                var virtualDeviceFX = VirtualDeviceFX.find(propertyFX.getVirtualDeviceIdentifier());
                // Clock range selects how many channels the SFP, BNC and SC ports carry
                switch (clockRange) {
                    // Each case applies one count to both lists, halving per step: 0 gives 64, 1
                    // gives 32 and 2 gives 16. Any other value changes nothing, and channel types
                    // with any other name keep their counts.
                    case 0 -> {
                        virtualDeviceFX.getChannelTypeInList().stream()
                            .filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("SFP") ||
                                channelTypeInFX.getTypeName().equals("BNC") ||
                                channelTypeInFX.getTypeName().equals("SC"))
                            .forEach(channelTypeInFX ->
                                channelTypeInFX.setValidChannels(64));
                        // Output types are filtered by the same three names, so inputs and outputs
                        // end up with matching counts.
                        virtualDeviceFX.getChannelTypeOutList().stream()
                            .filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().equals("SFP") ||
                                channelTypeOutFX.getTypeName().equals("BNC") ||
                                channelTypeOutFX.getTypeName().equals("SC"))
                            .forEach(channelTypeInFX ->
                                channelTypeInFX.setValidChannels(64));
                    }
                    case 1 -> {
                        virtualDeviceFX.getChannelTypeInList().stream()
                            .filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("SFP") ||
                                channelTypeInFX.getTypeName().equals("BNC") ||
                                channelTypeInFX.getTypeName().equals("SC"))
                            .forEach(channelTypeInFX ->
                                channelTypeInFX.setValidChannels(32));
                        virtualDeviceFX.getChannelTypeOutList().stream()
                            .filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().equals("SFP") ||
                                channelTypeOutFX.getTypeName().equals("BNC") ||
                                channelTypeOutFX.getTypeName().equals("SC"))
                            .forEach(channelTypeInFX ->
                                channelTypeInFX.setValidChannels(32));
                    }
                    case 2 -> {
                        virtualDeviceFX.getChannelTypeInList().stream()
                            .filter(channelTypeInFX -> channelTypeInFX.getTypeName().equals("SFP") ||
                                channelTypeInFX.getTypeName().equals("BNC") ||
                                channelTypeInFX.getTypeName().equals("SC"))
                            .forEach(channelTypeInFX ->
                                channelTypeInFX.setValidChannels(16));
                        virtualDeviceFX.getChannelTypeOutList().stream()
                            .filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().equals("SFP") ||
                                channelTypeOutFX.getTypeName().equals("BNC") ||
                                channelTypeOutFX.getTypeName().equals("SC"))
                            .forEach(channelTypeOutFX ->
                                channelTypeOutFX.setValidChannels(16));
                    }
                }
                }
            }

        }
    }
