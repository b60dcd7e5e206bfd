/*
 * Builds a group header button labelled LEVEL. Each click flips the inherited toggle and passes
 * every channel in the list to the group assignment facade, with the group index and the new
 * toggle value, without any plugin check.
 */
package pro.alvetro.directout.gui.maven.group.header;

import java.util.List;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLevelHeaderButton extends ProdigyGroupHeaderButton {

    public MavenLevelHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("LEVEL");

        setAction(event -> {

            toggle = !toggle;

            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenGroupsAssignmentFacade assignmentFacade = theFacade.getDspFacade().getGroupsAssignmentFacade();

            for (ChannelFX channel : channels) {
                // The channel itself is assigned here, unlike the DELAY and EQ buttons, which
                // assign plugin facades.
                assignmentFacade.addToGroup(channel, groupIndex, toggle);
            }
        });
    }
}
