/*
 * Holds the members of one group on a virtual device as three observable lists: channels, delay
 * facades and FIR equalizer facades. The backing lists are edited through the internal getters,
 * and the public getters return views that follow them. The channel view is also sorted, with
 * output channels after all other sources. getAllAssignedMembers returns the sorted channels plus
 * every DSP channel that carries one of the group's delay facades as a plugin.
 */
package pro.alvetro.directout.device.prodigyMP.facade.groups;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Group membership: channels, delay facades and FIR equalizer facades. The internal lists are changed from within the
 * package, and callers see read-only views that track those changes.
 */
public class ProdigyMPGroupContent implements IGroupContent {

    /**
     * The sort comparator captures this same device; getAllAssignedMembers uses it to reach the
     * DSP facade.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    private final ObservableList<ChannelFX> internalChannels;
    private final ObservableList<ProdigyMPDelayFacade> internalDelays;
    private final ObservableList<ProdigyMPFirEqualizerFacade> internalEqs;
    private final ObservableList<ChannelFX> channelsUnmodifiable;
    private final ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable;
    private final ObservableList<ProdigyMPFirEqualizerFacade> eqsUnmodifiable;

    ProdigyMPGroupContent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.internalChannels = FXCollections.observableArrayList();
        this.internalDelays = FXCollections.observableArrayList();
        this.internalEqs = FXCollections.observableArrayList();

        // SortedList re-sorts only when the underlying list changes, but the comparator reads the
        // device's current output order and routing ordinals at each comparison, so a change to
        // those alone does not reorder the view.
        this.channelsUnmodifiable = new SortedList<>(FXCollections.unmodifiableObservableList(this.internalChannels),
                (o1, o2) -> {
                    List<ChannelOutFX> outputChannels = virtualDeviceFX.getFlattenChannelOutList();

                    // output channels come last, in output order
                    if (o1 instanceof ChannelOutFX o1Out && o2 instanceof ChannelOutFX o2Out) {
                        // An output missing from the flattened list gets index -1 and sorts before
                        // the listed outputs; for example, indexes 3 and 1 give 2, so the first
                        // sorts after the second.
                        return outputChannels.indexOf(o1Out) - outputChannels.indexOf(o2Out);
                    } else if (o1 instanceof ChannelOutFX) {
                        return 1;
                    } else if (o2 instanceof ChannelOutFX) {
                        return -1;
                    }

                    // other sources by their default routing ordinal
                    ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
                    return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
                });
        this.delaysUnmodifiable = FXCollections.unmodifiableObservableList(internalDelays);
        this.eqsUnmodifiable = FXCollections.unmodifiableObservableList(internalEqs);
    }

    ObservableList<ProdigyMPDelayFacade> getInternalDelays() {
        return internalDelays;
    }

    public ObservableList<ProdigyMPDelayFacade> getDelaysUnmodifiable() {
        return delaysUnmodifiable;
    }

    /**
     * Edits to this list show up in getEqsUnmodifiable.
     */
    ObservableList<ProdigyMPFirEqualizerFacade> getInternalEqs() {
        return internalEqs;
    }

    public ObservableList<ProdigyMPFirEqualizerFacade> getEqsUnmodifiable() {
        return eqsUnmodifiable;
    }

    /**
     * Unlike the delay and EQ backing lists, this getter is public, so code outside the package
     * can also change what the sorted channel view shows.
     */
    public ObservableList<ChannelFX> getInternalChannels() {
        return internalChannels;
    }

    public ObservableList<ChannelFX> getChannelsUnmodifiable() {
        return channelsUnmodifiable;
    }

    public Set<ChannelFX> getAllAssignedMembers() {
        // LinkedHashSet keeps the sorted channel order and drops a DSP channel that is already a
        // direct member.
        Set<ChannelFX> members = new LinkedHashSet<>(getChannelsUnmodifiable());
        List<ProdigyMPDspChannelFX> dspChannels = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getFlattenDspChannels();
        for (ProdigyMPDelayFacade delayFacade : getDelaysUnmodifiable()) {

            // Each delay adds at most the first DSP channel whose plugins include it (plugin index
            // not -1); a delay found on no channel adds nothing.
            for (ProdigyMPDspChannelFX dspChannel : dspChannels) {
                if (dspChannel.getPluginIndex(delayFacade) != -1) {
                    members.add(dspChannel);
                    break;
                }
            }
        }
        return members;
    }
}
