/*
 * Holds the channels and delay facades assigned to one group of a virtual device in mutable lists
 * and exposes read-only views of them. The channel view is sorted, with non-output channels
 * ordered by their default routing ordinal, followed by output channels in the order of the
 * device's output list. getAllAssignedMembers merges those channels with the DSP channels hosting
 * the group's delays.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupContent implements IGroupContent {

    private final VirtualDeviceFX virtualDeviceFX;

    private final ObservableList<ChannelFX> internalChannels;
    private final ObservableList<ProdigyMXDelayFacade> internalDelays;
    private final ObservableList<ChannelFX> channelsUnmodifiable;
    private final ObservableList<ProdigyMXDelayFacade> delaysUnmodifiable;

    ProdigyMXGroupContent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.internalChannels = FXCollections.observableArrayList();
        this.internalDelays = FXCollections.observableArrayList();

        // The SortedList wraps a read-only view of internalChannels, so it re-sorts whenever
        // internalChannels changes and rejects direct edits. The comparator fetches the facade
        // through getInstance on every comparison, which creates one for the device if none is
        // cached.
        this.channelsUnmodifiable = new SortedList<>(FXCollections.unmodifiableObservableList(this.internalChannels),
                (o1, o2) -> {
                    ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
                    List<ProdigyMXOutputChannelFX> outputChannels = mxFacade.getOutputChannels();

                    // output channels come last, in output order
                    if (o1 instanceof ProdigyMXOutputChannelFX o1Out && o2 instanceof ProdigyMXOutputChannelFX o2Out) {
                        // indexOf is a linear scan; an output channel missing from the list gets
                        // -1 and sorts first among the outputs.
                        return outputChannels.indexOf(o1Out) - outputChannels.indexOf(o2Out);
                    } else if (o1 instanceof ProdigyMXOutputChannelFX) {
                        return 1;
                    } else if (o2 instanceof ProdigyMXOutputChannelFX) {
                        return -1;
                    }

                    // other sources by their default routing ordinal
                    ProdigyMXRoutingFacade routingFacade = mxFacade.getRoutingFacade();
                    // Ordinal difference, e.g. ordinals 5 and 12 give -7, putting the first
                    // channel ahead.
                    return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
                });
        this.delaysUnmodifiable = FXCollections.unmodifiableObservableList(internalDelays);
    }

    ObservableList<ProdigyMXDelayFacade> getInternalDelays() {
        return internalDelays;
    }

    public ObservableList<ProdigyMXDelayFacade> getDelaysUnmodifiable() {
        return delaysUnmodifiable;
    }

    public ObservableList<ChannelFX> getInternalChannels() {
        return internalChannels;
    }

    public ObservableList<ChannelFX> getChannelsUnmodifiable() {
        return channelsUnmodifiable;
    }

    /**
     * Starts from the sorted channels, then for each delay adds the first DSP channel whose
     * getPluginIndex for that delay is not -1. The break means later DSP channels holding the same
     * delay are not added. The LinkedHashSet keeps the sorted channels first and drops duplicates.
     */
    public Set<ChannelFX> getAllAssignedMembers() {
        Set<ChannelFX> members = new LinkedHashSet<>(getChannelsUnmodifiable());
        List<ProdigyMXDspChannelFX> dspChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getFlattenDspChannels();
        for (ProdigyMXDelayFacade delayFacade : getDelaysUnmodifiable()) {

            for (ProdigyMXDspChannelFX dspChannel : dspChannels) {
                if (dspChannel.getPluginIndex(delayFacade) != -1) {
                    members.add(dspChannel);
                    break;
                }
            }
        }
        return members;
    }
}
