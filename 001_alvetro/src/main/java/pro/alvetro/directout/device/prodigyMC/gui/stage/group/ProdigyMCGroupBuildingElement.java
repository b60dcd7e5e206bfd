/*
 * Sets up the group building element with two functions that order channels. The comparator puts
 * every non-output channel before every output channel. Output channels are ordered by their
 * position in the device's flattened output list, and other channels by the routing facade's
 * default ordinal. The index function returns the same keys for a single channel.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.group;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.groups.ProdigyMCGroupAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupBuildingElement extends ProdigyGroupBuildingElement {

    public ProdigyMCGroupBuildingElement(VirtualDeviceFX virtualDeviceFX, List<ChannelFX> channels) {
        super(
                virtualDeviceFX,
                channels,
                (o1, o2) -> {
                    // For example, outputs at list positions 3 and 7 give 3 - 7 = -4, so the first
                    // sorts ahead. An output missing from the list gets indexOf -1 and so sorts
                    // ahead of every listed output.
                    if (o1 instanceof ChannelOutFX && o2 instanceof ChannelOutFX) {
                        final List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
                        return flattenChannelOutList.indexOf((ChannelOutFX)o1) - flattenChannelOutList.indexOf((ChannelOutFX)o2);
                    } else if (o1 instanceof ChannelOutFX) {
                        return 1;
                    } else if (o2 instanceof ChannelOutFX) {
                        return -1;
                    } else {
                        // The facade is looked up on each comparison rather than captured once.
                        final ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
                        return routingFacade.getDefaultOrdinalFromSource(o1) - routingFacade.getDefaultOrdinalFromSource(o2);
                    }
                }, channelFX -> {
                    // An output's index is its list position and anything else gets the default
                    // ordinal, so the two ranges can overlap.
                    if (channelFX instanceof ChannelOutFX) {
                        return virtualDeviceFX.getFlattenChannelOutList().indexOf(channelFX);
                    } else {
                        final ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
                        return routingFacade.getDefaultOrdinalFromSource(channelFX);
                    }
                });
    }

    /**
     * Tells the parent which assignment panel type to use for this device.
     */
    @Override
    public Class<? extends ProdigyGroupAssignmentPanel> getPanelClass() {
        return ProdigyMCGroupAssignmentPanel.class;
    }
}
