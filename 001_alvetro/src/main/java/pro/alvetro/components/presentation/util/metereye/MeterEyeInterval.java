/*
 * Describes a run of consecutive meter-eye channels as a starting channel plus a channel count.
 * Both values are exposed only as read-only properties, so callers can observe them but not change
 * them.
 */
package pro.alvetro.components.presentation.util.metereye;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;

public class MeterEyeInterval {
    private ReadOnlyIntegerWrapper startingChannel;
    private ReadOnlyIntegerWrapper channelsExtension;

    public MeterEyeInterval(int startingChannel, int channelsExtension) {
        this.startingChannel = new ReadOnlyIntegerWrapper(startingChannel);
        this.channelsExtension = new ReadOnlyIntegerWrapper(channelsExtension);
    }

    /**
     * Covers every channel of the parent: it starts at channel 0 and stays bound to the parent's
     * channel number, so the count follows later changes.
     */
    public MeterEyeInterval(MeterEye parent) {
        this(0, parent.getChannelNumber());
        channelsExtension.bind(parent.channelNumberProperty());
    }

    public ReadOnlyIntegerProperty startingChannelProperty() { return startingChannel.getReadOnlyProperty(); }

    public int getStartingChannel() { return startingChannel.get(); }

    public ReadOnlyIntegerProperty channelsExtensionProperty() { return channelsExtension.getReadOnlyProperty(); }

    public int getChannelsExtension() { return channelsExtension.get(); }
}
