/*
 * Gives the gain configuration to each output channel of a device that has no level configuration.
 * Channels that already have one keep it, so a second call changes nothing. All channels and
 * devices share a single configuration instance.
 */
package pro.alvetro.directout.device.ma2chboxxl.configuration;

import pro.alvetro.directout.device.ma2chboxxl.gui.faders.configuration.gain.Ma2chBoxGainConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxConfigChanges {

    private static final Ma2chBoxGainConfiguration LEVEL_CONFIGURATION = new Ma2chBoxGainConfiguration();

    public static void apply(long virtualDeviceId) {

        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        for (ChannelOutFX channelOutFX : virtualDeviceFX.getFlattenChannelOutList()) {
            if (channelOutFX.getLevelConfiguration() == null) {
                channelOutFX.setLevelConfiguration(LEVEL_CONFIGURATION);
            }
        }
    }
}
