/*
 * Reacts to PropertyFX changes on a virtual device. getClazz names PropertyFX as the handled type,
 * and manage does the work. When the key is clockRange, manage resets the valid channel count of
 * the input and output channel types whose name contains MADI. Every other key is ignored, as is
 * any clockRange value outside 0 to 2.
 */
package pro.alvetro.directout.trigger.andiamo;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

    @Override
    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX obj) {
        switch (obj.getKey()){
            case "clockRange" -> {
                // The value is cast to Integer, so a clockRange value of another type throws
                // ClassCastException here.
                Integer value = (Integer) obj.getValue();
                // The device is looked up by the property's own identifier, so only that device's
                // channel types change.
                VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(obj.getVirtualDeviceIdentifier());
                // Each step halves the count: 0 gives 64, 1 gives 32 and 2 gives 16 valid
                // channels. Any other value leaves the previous counts in place.
                switch (value){
                    case 0 -> {
                        // The name test is a case-sensitive substring match, so every type
                        // containing MADI is updated, and the in and out lists always receive the
                        // same count.
                        virtualDeviceFX.getChannelTypeInList().stream()
                                .filter(channelTypeInFX -> channelTypeInFX.getTypeName().contains("MADI"))
                                .forEach(channelTypeIn -> channelTypeIn.setValidChannels(64));
                        virtualDeviceFX.getChannelTypeOutList().stream()
                                .filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().contains("MADI"))
                                .forEach(channelTypeOut -> channelTypeOut.setValidChannels(64));
                    }
                    case 1 ->{
                        virtualDeviceFX.getChannelTypeInList().stream()
                                .filter(channelTypeInFX -> channelTypeInFX.getTypeName().contains("MADI"))
                                .forEach(channelTypeIn -> channelTypeIn.setValidChannels(32));
                        virtualDeviceFX.getChannelTypeOutList().stream()
                                .filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().contains("MADI"))
                                .forEach(channelTypeOut -> channelTypeOut.setValidChannels(32));
                    }
                    case 2 ->{
                        virtualDeviceFX.getChannelTypeInList().stream()
                                .filter(channelTypeInFX -> channelTypeInFX.getTypeName().contains("MADI"))
                                .forEach(channelTypeIn -> channelTypeIn.setValidChannels(16));
                        virtualDeviceFX.getChannelTypeOutList().stream()
                                .filter(channelTypeOutFX -> channelTypeOutFX.getTypeName().contains("MADI"))
                                .forEach(channelTypeOut -> channelTypeOut.setValidChannels(16));
                    }
                }
            }
        };
    }
}
