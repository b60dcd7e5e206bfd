/*
 * Holds the members of one group on a Maven device: channels, FIR equalizer facades and delay
 * facades. Package code edits the mutable internal lists, and callers read them through
 * unmodifiable views that follow every edit. The channel view is kept sorted against the device
 * facade's own orderings. getAllAssignedMembers widens the channel set with each DSP channel that
 * hosts a member delay or EQ.
 */
package pro.alvetro.directout.facade.maven;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupContent implements IGroupContent {

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * These internal lists are the mutable state. The unmodifiable views wrap them rather than
     * copying, so they update as members are added or removed.
     */
    private final ObservableList<ChannelFX> internalChannels;
    private final ObservableList<MavenFirEqualizerFacade> internalEqs;
    private final ObservableList<MavenDelayFacade> internalDelays;
    private final ObservableList<ChannelFX> channelsUnmodifiable;
    private final ObservableList<MavenFirEqualizerFacade> eqsUnmodifiable;
    private final ObservableList<MavenDelayFacade> delaysUnmodifiable;

    MavenGroupContent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        internalChannels = FXCollections.observableArrayList();
        internalEqs = FXCollections.observableArrayList();
        internalDelays = FXCollections.observableArrayList();

        // Sorts on the fly, so the view is re-ordered whenever internalChannels changes.
        channelsUnmodifiable = new SortedList<>(FXCollections.unmodifiableObservableList(internalChannels),
                (o1, o2) -> {
                    // The facade is looked up on every comparison. Two output channels compare by
                    // their position in the facade's output list, and an output channel sorts
                    // after any other channel. Remaining pairs compare by the routing facade's
                    // default ordinal; for example, ordinals 5 and 3 give 2, so the second channel
                    // comes first.
                    BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                    List<MavenOutputChannelFX> outputChannels = facade.getOutputChannels();
                    if ((o1 instanceof MavenOutputChannelFX) && (o2 instanceof MavenOutputChannelFX)) {
                        return outputChannels.indexOf(o1) - outputChannels.indexOf(o2);
                    } else if (o1 instanceof MavenOutputChannelFX) {
                        return 1;
                    } else if (o2 instanceof MavenOutputChannelFX) {
                        return -1;
                    }
                    MavenRoutingFacade routingFacade = facade.getRoutingFacade();
                    return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
                });
        eqsUnmodifiable = FXCollections.unmodifiableObservableList(internalEqs);
        delaysUnmodifiable = FXCollections.unmodifiableObservableList(internalDelays);
    }

    ObservableList<MavenDelayFacade> getInternalDelays() {
        return internalDelays;
    }

    ObservableList<MavenFirEqualizerFacade> getInternalEqs() {
        return internalEqs;
    }

    public ObservableList<MavenDelayFacade> getDelaysUnmodifiable() {
        return delaysUnmodifiable;
    }

    public ObservableList<MavenFirEqualizerFacade> getEqsUnmodifiable() {
        return eqsUnmodifiable;
    }

    public ObservableList<ChannelFX> getInternalChannels() {
        return internalChannels;
    }

    @Override
    public ObservableList<ChannelFX> getChannelsUnmodifiable() {
        return channelsUnmodifiable;
    }

    public Set<ChannelFX> getAllAssignedMembers() {
        // Starts from the sorted channels; the LinkedHashSet keeps that order and ignores a DSP
        // channel that is already present.
        Set<ChannelFX> members = new LinkedHashSet<>(getChannelsUnmodifiable());
        List<MavenDspChannelFX> dspChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getFlattenDspChannels();
        for (MavenDelayFacade delayFacade : getDelaysUnmodifiable()) {
            for (MavenDspChannelFX dspChannel : dspChannels) {
                // getPluginIndex returns -1 when the channel does not host the plugin. The break
                // stops at the first DSP channel hosting each delay, so only that channel is
                // added.
                if (dspChannel.getPluginIndex(delayFacade) != -1) {
                    members.add(dspChannel);
                    break;
                }
            }
        }
        for (MavenFirEqualizerFacade eqFacade : getEqsUnmodifiable()) {
            // Runs the same first-match search for each FIR equalizer member.
            for (MavenDspChannelFX dspChannel : dspChannels) {
                if (dspChannel.getPluginIndex(eqFacade) != -1) {
                    members.add(dspChannel);
                    break;
                }
            }
        }
        return members;
    }

}
