/*
 * Supplies the generic group-building base with two device-specific functions over the same
 * channel list: a comparator that orders channels and a function that gives each channel a numeric
 * position. Both read the flattened output list from the device and the routing facade's default
 * ordinal, so their orderings agree. Non-output channels come first by ordinal, then outputs by
 * list position.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.group;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGroupBuildingElement extends ProdigyGroupBuildingElement {

    public ProdigyMPGroupBuildingElement(VirtualDeviceFX virtualDeviceFX, List<ChannelFX> channels) {
        // Sort order puts all non-output channels before output channels. Outputs are ordered by
        // their index in the facade's output list, and others by their default routing ordinal.
        super(virtualDeviceFX, channels, (o1, o2) -> {
            List<ChannelOutFX> outputChannels = virtualDeviceFX.getFlattenChannelOutList();
            if (o1 instanceof ChannelOutFX && o2 instanceof ChannelOutFX) {
                // Positions come from indexOf, so outputs at indices 3 and 7 give -4 and the first
                // sorts earlier; an output missing from the list gets -1 and sorts before every
                // listed output.
                return outputChannels.indexOf(o1) -outputChannels.indexOf(o2);
            }
            if (o1 instanceof ChannelOutFX){
                return 1;
            }
            if(o2 instanceof ChannelOutFX){
                return -1;
            }
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            // Reached only when neither channel is an output.
            return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
        }, channelFX -> {
            List<ChannelOutFX> outputChannels = virtualDeviceFX.getFlattenChannelOutList();
            if (channelFX instanceof ChannelOutFX) {
                // Uses the same output-list position as the comparator.
                return outputChannels.indexOf(channelFX);
            }
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            return  routingFacade.getDefaultOrdinalFromSource(channelFX);
        });
    }

    @Override
    public Class<? extends ProdigyGroupAssignmentPanel> getPanelClass() {
        return null;
    }
}
