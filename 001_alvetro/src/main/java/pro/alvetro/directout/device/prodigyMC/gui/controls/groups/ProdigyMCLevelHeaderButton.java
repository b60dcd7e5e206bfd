/*
 * Header button labelled "LEVEL" that assigns or unassigns every listed channel to one group in a
 * single click, calling ProdigyMCGroupsAssignmentFacade once per channel.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.groups;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCLevelHeaderButton extends ProdigyGroupHeaderButton {

    public ProdigyMCLevelHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int idx) {
        super("LEVEL");

        setAction(event -> {
            // The toggle flips before use, so successive clicks alternate between adding and
            // removing; it counts this button's clicks, not the channels' actual membership.
            toggle = !toggle;

            ProdigyMCGroupsAssignmentFacade assignmentFacade = ProdigyMCGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            for(ChannelFX channel: channels) {
                assignmentFacade.addToGroup(channel, idx, toggle);
            }
        });
    }
}
