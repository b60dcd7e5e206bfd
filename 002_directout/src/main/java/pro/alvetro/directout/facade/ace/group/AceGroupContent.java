/*
 * Holds what one group contains: channels, FIR equalizers and delays, each kept in a mutable
 * internal list that readers see through a read-only view. The delay and EQ internal lists have
 * package-private getters, so only code in this package fills them. The channel view is also
 * sorted, with output channels placed after all others. getAllAssignedMembers joins the sorted
 * channels with the DSP channels that host any of the group's delays or EQs.
 */
package pro.alvetro.directout.facade.ace.group;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupContent implements IGroupContent {

    /**
     * The device is kept so the AceFacade can be looked up each time the comparator runs and when
     * members are collected.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    private final ObservableList<ChannelFX> internalChannels;
    private final ObservableList<AceFirEqualizerFacade> internalEqs;
    private final ObservableList<AceDelayFacade> internalDelays;
    /**
     * A SortedList over an unmodifiable wrapper, so it follows every change to internalChannels
     * but rejects writes.
     */
    private final ObservableList<ChannelFX> channelsUnmodifiable;
    private final ObservableList<AceFirEqualizerFacade> eqsUnmodifiable;
    private final ObservableList<AceDelayFacade> delaysUnmodifiable;

    public ObservableList<AceDelayFacade> getDelaysUnmodifiable() {
        return delaysUnmodifiable;
    }

    public ObservableList<AceFirEqualizerFacade> getEqsUnmodifiable() {
        return eqsUnmodifiable;
    }

    public ObservableList<ChannelFX> getInternalChannels() {
        return internalChannels;
    }

    ObservableList<AceDelayFacade> getInternalDelays() {
        return internalDelays;
    }

    ObservableList<AceFirEqualizerFacade> getInternalEqs() {
        return internalEqs;
    }

    @Override
    public ObservableList<ChannelFX> getChannelsUnmodifiable() {
        return channelsUnmodifiable;
    }

    AceGroupContent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        internalChannels = FXCollections.observableArrayList();
        internalEqs = FXCollections.observableArrayList();
        internalDelays = FXCollections.observableArrayList();
        // output channels sort after all others, in output order; the rest by their default routing ordinal
        channelsUnmodifiable = new SortedList<>(FXCollections.unmodifiableObservableList(internalChannels),
                (o1, o2) -> {
                    // The facade is fetched on every comparison, so the order always reflects the
                    // current output list and routing; for example, outputs at indexes 2 and 5
                    // compare as -3, which puts index 2 first.
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels();
                    if (o1 instanceof AceOutputChannelFX && o2 instanceof AceOutputChannelFX) {
                        // indexOf gives -1 for an output channel not in the list, which sorts it
                        // before every listed output.
                        return outputChannels.indexOf(o1) - outputChannels.indexOf(o2);
                    } else if (o1 instanceof AceOutputChannelFX) {
                        return 1;
                    } else if (o2 instanceof AceOutputChannelFX) {
                        return -1;
                    } else {
                        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
                        // Non-output channels are ordered by the difference of their default
                        // routing ordinals: ordinals 4 and 1 give 3, so the second channel comes
                        // first.
                        return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
                    }
                });
        eqsUnmodifiable = FXCollections.unmodifiableObservableList(internalEqs);
        delaysUnmodifiable = FXCollections.unmodifiableObservableList(internalDelays);
    }

    /**
     * Starts from the sorted channels in a LinkedHashSet, so their order is kept and duplicates
     * collapse, then adds, for each delay and EQ, the DSP channel that hosts it; a plugin hosted
     * by no DSP channel adds nothing.
     */
    public Set<ChannelFX> getAllAssignedMembers() {
        Set<ChannelFX> members = new LinkedHashSet<>(this.getChannelsUnmodifiable());
        List<AceDspChannelFX> dspChannels = AceFacade.getInstance(virtualDeviceFX).getDspFacade().getFlattenDspChannels();
        for (AceDelayFacade delayFacade : this.getDelaysUnmodifiable()) {
            for (AceDspChannelFX dspChannel : dspChannels) {
                if (dspChannel.getPluginIndex(delayFacade) != -1) {
                    members.add(dspChannel);
                    // Only the first hosting channel is added for each plugin; any later channel
                    // that also holds it is not checked.
                    break;
                }
            }
        }
        for (AceFirEqualizerFacade eqFacade : this.getEqsUnmodifiable()) {
            for (AceDspChannelFX dspChannel : dspChannels) {
                if (dspChannel.getPluginIndex(eqFacade) != -1) {
                    members.add(dspChannel);
                    break;
                }
            }
        }

        return members;
    }

}
