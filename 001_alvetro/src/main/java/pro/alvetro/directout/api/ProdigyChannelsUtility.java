/*
 * Base channel utility for Prodigy devices that routes a command type to the mute or gain builder
 * a subclass supplies.
 */
package pro.alvetro.directout.api;

import java.util.Objects;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * Common ChannelUtility for the DirectOut Prodigy controller devices.
 */

public abstract class ProdigyChannelsUtility extends ChannelsUtility {

    public abstract boolean isGenerators(ChannelFX channel);

    public abstract boolean isPhones(ChannelFX channel);

    public abstract String buildChannelSetMuteCommand(ChannelFX channel);

    public abstract String buildChannelSetGainCommand(ChannelFX channel);

    /**
     * Matching is exact and case-sensitive: "MUTE" and "GAIN" pick a builder, and any other value,
     * null included, yields an empty string.
     */
    public String buildChannelSetCommand(ChannelFX channelFX, String type) {
        if (Objects.equals(type, "MUTE")) {
            return buildChannelSetMuteCommand(channelFX);
        } else if (Objects.equals(type, "GAIN")) {
            return buildChannelSetGainCommand(channelFX);
        }
        return "";
    }
}
