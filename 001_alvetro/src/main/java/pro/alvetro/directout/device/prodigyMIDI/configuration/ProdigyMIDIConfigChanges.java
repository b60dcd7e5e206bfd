/*
 * Fills in defaults for a virtual device's channel configuration. Every flattened input and output
 * channel that has no level or trim configuration gets the matching PropertyTrigger constant.
 * Values that are already set are left alone, so calling apply again changes nothing.
 */
package pro.alvetro.directout.device.prodigyMIDI.configuration;

import pro.alvetro.directout.device.prodigyMIDI.trigger.PropertyTrigger;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMIDIConfigChanges {

    public static void apply(long virtualDeviceId) {
        // The result is used without a null check, so a device with this id must exist.
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        for (ChannelInFX channelInFX : virtualDeviceFX.getFlattenChannelInList()) {
            if (channelInFX.getLevelConfiguration() == null) {
                channelInFX.setLevelConfiguration(PropertyTrigger.LEVEL_CONFIGURATION);
            }
            if (channelInFX.getTrimConfiguration() == null) {
                channelInFX.setTrimConfiguration(PropertyTrigger.TRIM_CONFIGURATION);
            }
        }

        // Output channels get the same two defaults as the inputs.
        for (ChannelOutFX channelOutFX : virtualDeviceFX.getFlattenChannelOutList()) {
            if (channelOutFX.getLevelConfiguration() == null) {
                channelOutFX.setLevelConfiguration(PropertyTrigger.LEVEL_CONFIGURATION);
            }
            if (channelOutFX.getTrimConfiguration() == null) {
                channelOutFX.setTrimConfiguration(PropertyTrigger.TRIM_CONFIGURATION);
            }
        }
    }
}
