/*
 * Makes the LEVEL header button for one group, which adds or removes every listed channel at once.
 * Each press flips the inherited toggle field and sends the new value to the groups assignment
 * facade for each channel. The channels' current memberships are not checked, so presses alternate
 * between adding all of them and removing all of them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLevelHeaderButton extends ProdigyGroupHeaderButton {

    public ProdigyMXLevelHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("LEVEL");
        setAction(event -> {
            // The flip happens before the loop, so every channel receives the same new state.
            toggle = !toggle;
            final ProdigyMXGroupsAssignmentFacade assignmentFacade = ProdigyMXFacade
                    .getInstance(virtualDeviceFX)
                    .getDspFacade()
                    .getGroupsAssignmentFacade();
            // Each channel is changed by a separate facade call. An empty list flips toggle and
            // sends nothing.
            for (final ChannelFX channel : channels) {
                assignmentFacade.addToGroup(channel, groupIndex, toggle);
            }
        });
    }
}
