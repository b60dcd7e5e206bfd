/*
 * Holds one group's member channels in two forms. The first is a writable list that the assignment
 * facade fills. The second is a sorted read-only view of that list, which the facade and spill
 * callers observe. getAllAssignedMembers hands out a snapshot of the view.
 */
package pro.alvetro.directout.device.prodigyMC.facade.groups;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupContent implements IGroupContent {

    private final ObservableList<ChannelFX> internalChannels;
    private final ObservableList<ChannelFX> channelsUnmodifiable;

    ProdigyMCGroupContent(VirtualDeviceFX virtualDeviceFX) {
        internalChannels = FXCollections.observableArrayList();
        // outputs come after all other channels; outputs keep the device order, the rest the default source order
        channelsUnmodifiable = new SortedList<>(FXCollections.unmodifiableObservableList(internalChannels), (o1, o2) -> {
            if (o1 instanceof ChannelOutFX && o2 instanceof ChannelOutFX) {
                List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
                return flattenChannelOutList.indexOf(o1) - flattenChannelOutList.indexOf(o2);
            }
            if (o1 instanceof ChannelOutFX) {
                return 1;
            }
            if (o2 instanceof ChannelOutFX) {
                return -1;
            }
            ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
            return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);

        });
    }

    /**
     * Writable backing list; the assignment facade checks contains before adding, so each channel
     * appears at most once.
     */
    public ObservableList<ChannelFX> getInternalChannels() {
        return internalChannels;
    }

    @Override
    public ObservableList<ChannelFX> getChannelsUnmodifiable() {
        return channelsUnmodifiable;
    }

    /**
     * Copies the sorted view into an insertion-ordered set, so the result keeps the sort order and
     * does not follow later membership changes.
     */
    public Set<ChannelFX> getAllAssignedMembers() {
        return new LinkedHashSet<>(getChannelsUnmodifiable());
    }

}
