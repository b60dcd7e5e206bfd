/*
 * Models a group channel on this device whose spill is the live, sorted member list that the
 * device's group assignment facade keeps for it.
 */
package pro.alvetro.directout.device.prodigyMC.facade.groups;

import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.group.IGroupContent;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupChannelFX extends ProdigyGroupChannelFX {

    public ProdigyMCGroupChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
    }

    /**
     * Always true, so any group channel of this device can be spilled.
     */
    @Override
    public boolean hasSpill() {
        return true;
    }

    /**
     * The facade is looked up per call from the channel's device. The result is the group
     * content's sorted read-only view itself, so it follows later membership changes.
     */
    @Override
    public List<? extends ChannelFX> spill() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMCGroupsAssignmentFacade assignmentFacade = ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
        IGroupContent groupContent = assignmentFacade.getGroupContent(this);
        return groupContent.getChannelsUnmodifiable();
    }
}
