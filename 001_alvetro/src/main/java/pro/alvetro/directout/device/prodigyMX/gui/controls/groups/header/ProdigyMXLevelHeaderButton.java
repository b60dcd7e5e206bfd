/*
 * Header button that sets one group's membership for every listed channel at once. Each click
 * flips the inherited toggle and writes that value to all channels, so mixed memberships become
 * uniform: with three channels and only one of them in the group, all three end up added or all
 * removed.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups.header;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLevelHeaderButton extends ProdigyGroupHeaderButton {
    public ProdigyMXLevelHeaderButton(VirtualDeviceFX deviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("LEVEL");
        setAction(event -> {
            toggle = !toggle;
            ProdigyMXGroupsAssignmentFacade assignmentFacade = ProdigyMXFacade
                    .getInstance(deviceFX)
                    .getDspFacade()
                    .getGroupsAssignmentFacade();
            for (ChannelFX channel : channels) {
                assignmentFacade.addToGroup(channel, groupIndex, toggle);
            }
        });
    }
}
