package pro.alvetro.directout.api;

import java.util.Objects;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class ASMChannelsUtility extends ChannelsUtility {
    protected IDeviceType deviceType;

    public IDeviceType getDeviceType() {
        return deviceType;
    }

    /***
     * Check if the channel is a generator.
     *
     * @param channelFX of the channel
     * @return true if a channel is a generator
     */
    public abstract boolean isGenerators(ChannelFX channelFX);

    /***
     * Check if the channel is a phones output.
     *
     * @param channelFX of the channel
     * @return true if a channel is a phones output
     */
    public abstract boolean isPhones(ChannelFX channelFX);

    public abstract String buildChannelSetMuteCommand(ChannelFX sourceChannel);
    public abstract String buildChannelSetGainCommand(ChannelFX sourceChannel);

    public abstract RemoteChannelsHolder buildChannelsHolder();

    /**
     * Picks the builder by an exact, case-sensitive match on "MUTE" or "GAIN". Any other type,
     * including null, returns an empty string instead of throwing.
     */
    public String buildChannelSetCommand(ChannelFX sourceChannelFX,
                                         String type) {
        if (Objects.equals(type, "MUTE")) {
            return buildChannelSetMuteCommand(sourceChannelFX);
        }
        else if (Objects.equals(type, "GAIN")) {
            return buildChannelSetGainCommand(sourceChannelFX);
        }

        return "";
    }

    /**
     * Subclasses must pass the device type here, because later calls such as reading the device
     * constants go through it.
     */
    protected ASMChannelsUtility(IDeviceType deviceType){
        this.deviceType = deviceType;
    }
}
