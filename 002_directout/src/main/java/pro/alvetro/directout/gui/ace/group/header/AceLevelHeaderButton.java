/*
 * Builds the LEVEL group-header button. Each click flips the inherited toggle flag and passes
 * every listed channel, with the group index and the new flag, to the group-assignment facade of
 * the device's DSP facade. Unlike ASSIGN, DELAY and EQ, it looks at no plugins.
 */
package pro.alvetro.directout.gui.ace.group.header;

import java.util.List;

import javafx.event.Event;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLevelHeaderButton extends ProdigyGroupHeaderButton
{
    public AceLevelHeaderButton(final VirtualDeviceFX virtualDeviceFX,
                                final List<? extends ChannelFX> channels, final int groupIndex)
    {
        super("LEVEL");

        setAction(event ->
        {
            // Flipped once per click, so all channels get the same value and consecutive clicks
            // alternate it. An empty channel list still flips it.
            toggle = !toggle;
            final AceFacade           theFacade        = AceFacade.getInstance(virtualDeviceFX);
            final AceDspFacade        dspFacade        = theFacade.getDspFacade();
            final AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            for (final ChannelFX channel : channels)
            {
                assignmentFacade.addToGroup(channel, groupIndex, toggle);
            }
        });
    }



}
