package pro.alvetro.directout.configuration.andiamo;

import pro.alvetro.directout.gui.andiamo.fader.configuration.gain.AndiamoGainConfiguration;
import pro.alvetro.directout.gui.andiamo.fader.configuration.gain.AndiamoMICGainConfiguration;
import pro.alvetro.directout.gui.andiamo.fader.configuration.gain.AndiamoSummingBusConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Gives default level configurations to the channels of a virtual device that have none yet.
 * Existing configurations are kept, so repeated calls only fill gaps.
 */
public class AndiamoConfigChanges {

    /**
     * These are single shared instances, so every channel they are assigned to references the same
     * object.
     */
    private static final AndiamoMICGainConfiguration MIC_GAIN_CONFIGURATION =
            new AndiamoMICGainConfiguration();

    private static final AndiamoGainConfiguration LEVEL_CONFIGURATION =
            new AndiamoGainConfiguration();

    private static final AndiamoSummingBusConfiguration SUMMING_BUS_CONFIGURATION =
            new AndiamoSummingBusConfiguration();

    public static void apply(long virtualDeviceId) {

        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        // applying the AndiamoMICGainConfiguration to the MIC IN ports and the AndiamoGainConfiguration to others
        for (int i = 0; i < virtualDeviceFX.getChannelTypeInList().size(); i++) { // for each channel type IN
            ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(i); // get the channel type IN
            // The type is chosen by position, not by name. Whichever type is first in
            // getChannelTypeInList gets the MIC gain configuration.
            if (i == 0) { // if it is the MIC IN
                for (ChannelInFX channelInFX : channelTypeInFX.getCompleteChannelInList()) { // for each MIC IN
                    if (channelInFX.getLevelConfiguration() == null) { // if the level configuration is null
                        channelInFX.setLevelConfiguration(MIC_GAIN_CONFIGURATION); // apply the AndiamoMICGainConfiguration
                    }
                }
            } else {
                for (ChannelInFX channelInFX : channelTypeInFX.getCompleteChannelInList()) { // for each CHANNEL IN
                    if (channelInFX.getLevelConfiguration() == null) { // if the level configuration is null
                        channelInFX.setLevelConfiguration(LEVEL_CONFIGURATION); // apply the AndiamoGainConfiguration
                    }
                }
            }
        }

        // applying the AndiamoSummingBusConfiguration to the SUMMING BUS ports and the AndiamoGainConfiguration to others
        for (int i = 0; i < virtualDeviceFX.getChannelTypeOutList().size(); i++) { // for each channel type OUT
            ChannelTypeOutFX channelTypeInFX = virtualDeviceFX.getChannelTypeOutList().get(i); // get the channel type OUT
            // Only the fifth out type is treated as the summing bus. With fewer than five out
            // types, no channel gets the summing bus configuration.
            if (i == 4) { // if it is the SUMMING BUS OUT
                for (ChannelOutFX channelInFX : channelTypeInFX.getCompleteChannelOutList()) { // for each SUM OUT
                    if (channelInFX.getLevelConfiguration() == null) { // if the level configuration is null
                        channelInFX.setLevelConfiguration(SUMMING_BUS_CONFIGURATION); // apply the AndiamoSummingBusConfiguration
                    }
                }
            } else { // for every other kind of OUT
                for (ChannelOutFX channelInFX : channelTypeInFX.getCompleteChannelOutList()) { // for each CHANNEL OUT
                    if (channelInFX.getLevelConfiguration() == null) {
                        channelInFX.setLevelConfiguration(LEVEL_CONFIGURATION); // apply the AndiamoGainConfiguration
                    }
                }
            }
        }
    }

}
