/*
 * Describes one channel as a project ID, a channel type string and an index array, all produced
 * from a ChannelFX by the channel utility for that channel's source. MultiChannelConfig stores a
 * list of these and, on load, regroups them by project ID and type.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.remote.RemoteControllerChannelsUtility;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SingleChannelConfig extends Configuration {
    private long channelProjectID;
    private String channelType;
    /**
     * Boxed array from the channel utility; MultiChannelConfig wraps each one as one ordinal list.
     */
    private Integer[] channelIndexes;

    public long getChannelProjectID() {
        return channelProjectID;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelProjectID(long channelProjectID) {
        this.channelProjectID = channelProjectID;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public Integer[] getChannelIndexes() {
        return channelIndexes;
    }

    public void setChannelIndexes(Integer[] channelIndexes) {
        this.channelIndexes = channelIndexes;
    }

    /**
     * Finds where the channel belongs, picks that source's ChannelsUtility, and asks it for both
     * the type and the indexes, so the two values always come from the same utility.
     */
    public static SingleChannelConfig getConfigFromChannel(ChannelFX channel) {
        SingleChannelConfig config = new SingleChannelConfig();
        long projectID;
        ChannelsUtility channelsUtility;
        // Virtual fader channels have no device, so they take Long.MAX_VALUE as their project ID
        // and the remote controller utility. As a result, MultiChannelConfig puts all of them in
        // one project group.
        if (channel instanceof VirtualFaderChannelFX){
            projectID = Long.MAX_VALUE;
            channelsUtility = new RemoteControllerChannelsUtility();
            config.setRemoteControllerAction(true);
        }
        else {
            // Otherwise the project comes from the channel's virtual device, looked up by ID, and
            // the utility from the plug-in extension for that device's type.
            long deviceID = channel.getVirtualDeviceID();
            VirtualDeviceFX deviceFX = VirtualDeviceFX.find(deviceID);
            projectID = deviceFX.getProjectIdentifier();
            DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceFX.getDeviceType());
            channelsUtility = deviceGUIExtension.getChannelsUtility();
            config.setRemoteControllerAction(false);
        }
        config.setChannelProjectID(projectID);

        String type = channelsUtility.getTypeFromChannelFX(channel);
        Integer[] indexes = channelsUtility.getIndexesFromChannelFX(channel);

        config.setChannelType(type);
        config.setChannelIndexes(indexes);

        return config;
    }
}
