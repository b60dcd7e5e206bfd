/*
 * Builds the LEVEL group header button: each click flips the inherited toggle flag and passes each
 * listed channel itself, together with the group index and that flag, to the groups assignment
 * facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.groups.header;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLevelHeaderButton extends ProdigyGroupHeaderButton {

    public ProdigyMPLevelHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("LEVEL");
        setAction((event) -> {
            toggle = !toggle;
            ProdigyMPGroupsAssignmentFacade assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            // Unlike the DELAY and EQ buttons, no channel type check or plugin lookup is done
            // here.
            for(ChannelFX channel : channels) {
                assignmentFacade.addToGroup(channel, groupIndex, toggle);
            }
        });
    }
}
