/*
 * A header button labelled LEVEL that, on each click, flips the inherited toggle flag and passes
 * every given channel to the group assignment facade with that flag, touching no plugins.
 */
package pro.alvetro.directout.device.ace.gui.group.header;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLevelHeaderButton extends ProdigyGroupHeaderButton{


    public AceLevelHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("LEVEL");

        setAction((event) -> {

            toggle = !toggle;

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            for (ChannelFX channel:channels) {
                // Unlike ASSIGN, no plugin lookups follow, so channels of any ChannelFX type are
                // handled alike.
                assignmentFacade.addToGroup(channel, groupIndex,toggle);
            }

        });
    }

}
