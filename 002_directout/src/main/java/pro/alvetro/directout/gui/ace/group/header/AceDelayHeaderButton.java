/*
 * Builds the DELAY group-header button. Each click flips the inherited toggle flag. For each DSP
 * channel in the list that holds a delay plugin, it passes the delay facade that plugin refers to,
 * with the group index and flag, to the group-assignment facade. Unlike ASSIGN, it never passes
 * the channels themselves, and it skips non-DSP channels.
 */
package pro.alvetro.directout.gui.ace.group.header;

import java.util.List;

import javafx.event.Event;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDelayHeaderButton extends ProdigyGroupHeaderButton
{
    public AceDelayHeaderButton(final VirtualDeviceFX virtualDeviceFX,
                                final List<? extends ChannelFX> channels, final int groupIndex)
    {
        super("DELAY");

        setAction(event ->
        {
            // Flipped once per click, so all delays in this click share one value, even when no
            // channel qualifies.
            toggle = !toggle;
            final AceFacade           theFacade        = AceFacade.getInstance(virtualDeviceFX);
            final AceDspFacade        dspFacade        = theFacade.getDspFacade();
            final AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            for (final ChannelFX channel : channels)
            {
                if (channel instanceof AceDspChannelFX)
                {
                    final AceDspChannelFX     dspChannel = (AceDspChannelFX)channel;
                    final int                 pluginIndex   = dspChannel.getPluginIndex(AceData.PluginType.DELAY);
                    // A position of -1 is skipped, so the delay list is only indexed for channels
                    // where a delay plugin was found.
                    if (pluginIndex != -1)
                    {
                        // The plugin's reference index, not its list position, indexes the DSP
                        // facade's delay list.
                        final int          delayIdx   = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                        assignmentFacade.addToGroup(dspFacade.getDelays().get(delayIdx), groupIndex, toggle);
                    }
                }
            }
        });
    }


}
