/*
 * Base for actions that target a list of channels on one virtual device, or on the remote
 * controller when the project ID is Long.MAX_VALUE. Each target is stored as a list of integer
 * indexes. refresh resolves those indexes into ChannelFX objects through a per-device-type
 * ChannelsUtility, fills tmpChannels first, copies the result into channels and sets valid.
 * Subclasses call refresh before acting and then read channels, while toString and isSimilarTo
 * work from the same stored state. removeChannels edits the index lists and resolves again, so the
 * index lists are the real state and channels is always rebuilt from them.
 */
package pro.alvetro.components.actions.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.remote.RemoteControllerChannelsUtility;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MultiChannelAction extends AbstractAction {
    private final String channelType;
    /**
     * One entry per target channel: the index list passed to ChannelsUtility.getChannelFX.
     * removeChannels deletes from this list, so the list given to the constructor must be mutable.
     */
    private final List<List<Integer>> channelsID;
    protected final List<ChannelFX> channels;
    /**
     * Scratch list that refresh fills, so channels is only changed once every index list has
     * resolved.
     */
    protected final List<ChannelFX> tmpChannels;
    protected final long projectID;
    /**
     * Filled lazily by getChannelsUtility, holding one utility per device type string.
     */
    private final Map<String, ChannelsUtility> deviceTypeToChannelsUtility;
    protected final boolean isRemoteControllerAction;

    public MultiChannelAction(long projectID, String channelType, List<List<Integer>> channelsID) {
        this.projectID = projectID;
        this.channelsID = channelsID;
        this.channelType = channelType;
        this.deviceTypeToChannelsUtility = new HashMap<>();
        this.channels = new ArrayList<>();
        this.tmpChannels = new ArrayList<>();
        // Long.MAX_VALUE is the project ID that marks a remote-controller action; refresh,
        // removeChannels and toString then skip the virtual-device lookup.
        this.isRemoteControllerAction = projectID == Long.MAX_VALUE;

        // This runs inside the constructor, so a subclass override of refresh also runs here,
        // before the subclass constructor body.
        this.refresh();
    }

    public List<ChannelFX> getChannels() {
        return this.channels;
    }

    protected abstract String getActionSpecificDescription();

    public long getProjectID() {
        return this.projectID;
    }

    public boolean isRemoteControllerAction() {
        return this.isRemoteControllerAction;
    }

    public List<List<Integer>> getChannelsID() {
        return channelsID;
    }

    @Override
    public String toString() {
        StringBuilder levelsDescription = new StringBuilder(getActionSpecificDescription() + "\n");
        int linefeedCount = 0;
        for (ChannelFX channel : this.channels) {
            VirtualDeviceFX virtualDeviceFX = null;
            long projectIdentifier = Long.MAX_VALUE;

            if (!this.isRemoteControllerAction) {
                virtualDeviceFX = VirtualDeviceFX.find(channel.getVirtualDeviceID());
                projectIdentifier = virtualDeviceFX.getProjectIdentifier();
            }

            String ending;
            // Every third entry ends with a line break and the count restarts; the other entries
            // end with " - ". With four channels, entries one and two end in " - ", entry three in
            // a newline, and entry four's trailing " - " is cut below.
            if (++linefeedCount > 2) {
                ending = "\n";
                linefeedCount = 0;
            } else {
                ending = " - ";
            }
            levelsDescription.append(channel.getLabel()).append(" ( ID: ");
            if (!this.isRemoteControllerAction) {
                levelsDescription.append(projectIdentifier).append(" - ").append(virtualDeviceFX.getName());
            } else {
                levelsDescription.append("Remote Controller");
            }
            levelsDescription.append(" )").append(ending);
        }

        final String result;
        // Only a trailing separator is removed; lastIndexOf finds that final occurrence, so
        // earlier separators stay.
        if (levelsDescription.toString().endsWith(" - ")) {
            int i = levelsDescription.lastIndexOf(" - ");
            result = levelsDescription.subSequence(0, i).toString();
        } else {
            result = levelsDescription.toString();
        }
        return result;
    }

    @Override
    public void refresh() {
        this.tmpChannels.clear();
        VirtualDeviceFX virtualDeviceFX;

        String deviceType;
        if (!this.isRemoteControllerAction) {
            virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(this.projectID);
            // A project ID with no matching device makes the action invalid and leaves channels as
            // it was.
            if (virtualDeviceFX == null) {
                this.valid = false;
                return;
            }
            deviceType = virtualDeviceFX.getDeviceType();
        } else {
            deviceType = "Remote Controller";
            virtualDeviceFX = null;
        }

        ChannelsUtility channelsUtility = this.getChannelsUtility(deviceType);

        for (List<Integer> indexes : this.channelsID) {
            Integer[] indexesArray = indexes.toArray(new Integer[0]);
            ChannelFX channelFX = channelsUtility.getChannelFX(virtualDeviceFX, channelType, indexesArray);

            // A single unresolved index list invalidates the whole action and empties both lists,
            // so callers never see a partial channel set.
            if (channelFX == null) {
                LogManager.getLogger().error("can't find channelFX..removing action");
                this.valid = false;
                this.channels.clear();
                this.tmpChannels.clear();
                return;
            }

            this.tmpChannels.add(channelFX);
        }

        // synch tmp + channels
        if (!Objects.equals(this.channels, this.tmpChannels)) {
            // The contents are replaced in place, so the list instance returned by getChannels
            // stays the same; an equal list is left untouched.
            this.channels.clear();
            this.channels.addAll(this.tmpChannels);
        }

        this.valid = true;
    }

    public void removeChannels(List<ChannelFX> channelsToRemove) {
        // Resolving first confirms the device still exists before its type is read below.
        refresh();
        if (!this.valid) {
            return;
        }
        final String deviceType;
        if (!this.isRemoteControllerAction) {
            VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(this.projectID);
            deviceType = virtualDeviceFX.getDeviceType();
        } else {
            deviceType = "Remote Controller";
        }
        ChannelsUtility channelsUtility = this.getChannelsUtility(deviceType);
        List<List<Integer>> idxToRemove = new ArrayList<>();
        for (ChannelFX channelFX : channelsToRemove) {
            Integer[] indexes = channelsUtility.getIndexesFromChannelFX(channelFX);
            // Index arrays that the utility rejects are skipped instead of failing the whole call.
            if (!channelsUtility.validIndexes(indexes)) {
                continue;
            }
            idxToRemove.add(Arrays.asList(indexes));
        }
        // removeAll matches by List.equals, so an Arrays.asList view equals a stored list with the
        // same integers in the same order; every duplicate entry is removed.
        this.channelsID.removeAll(idxToRemove);
        // With no targets left the action becomes invalid; otherwise channels is rebuilt from the
        // remaining indexes.
        if (this.channelsID.isEmpty()) {
            this.valid = false;
        } else {
            refresh();
        }
    }

    protected ChannelsUtility getChannelsUtility(String deviceType) {
        if (!this.deviceTypeToChannelsUtility.containsKey(deviceType)) {

            // The choice depends on projectID, not on the type string. Remote actions get a new
            // RemoteControllerChannelsUtility; all other actions get the utility from the device
            // type's plug-in GUI extension.
            if (this.projectID != Long.MAX_VALUE) {
                IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
                DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(deviceType);
                ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();
                this.deviceTypeToChannelsUtility.put(deviceType, channelsUtility);
            } else {
                this.deviceTypeToChannelsUtility.put(deviceType, new RemoteControllerChannelsUtility());
            }
        }

        return this.deviceTypeToChannelsUtility.get(deviceType);
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiChannelAction that = (MultiChannelAction) o;
        // Compares the stored indexes, not the resolved channels, so two actions can match even
        // while one of them is invalid.
        return projectID == that.projectID && Objects.equals(channelType, that.channelType) && Objects.equals(channelsID, that.channelsID);
    }
}
