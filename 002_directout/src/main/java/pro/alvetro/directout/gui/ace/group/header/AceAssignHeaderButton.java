/*
 * Builds the ASSIGN group-header button. Each click flips the inherited toggle flag and passes it,
 * with this button's group index, to the group-assignment facade. It does this for every listed
 * channel and, for DSP channels, also for the delay and FIR equalizer facades that the channel's
 * plugins refer to. The facades are looked up from the virtual device on each click rather than at
 * construction.
 */
package pro.alvetro.directout.gui.ace.group.header;

import java.util.List;

import javafx.event.Event;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAssignHeaderButton extends ProdigyGroupHeaderButton
{
    public AceAssignHeaderButton(final VirtualDeviceFX virtualDeviceFX, final List<? extends ChannelFX> channels, final int groupIdx)
    {
        super("ASSIGN");

        setAction(event ->
        {
            // The flag is flipped once, before the loop, so every item handled in this click gets
            // the same value and the next click passes the opposite value.
            toggle = !toggle;
            final AceFacade           theFacade        = AceFacade.getInstance(virtualDeviceFX);
            final AceDspFacade        dspFacade        = theFacade.getDspFacade();
            final AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            for (final ChannelFX channel : channels)
            {
                // Every channel, DSP or not, is passed itself. Only DSP channels go on to the
                // plugin lookups below.
                assignmentFacade.addToGroup(channel, groupIdx, toggle);

                if (channel instanceof AceDspChannelFX)
                {
                    final AceDspChannelFX     dspChannel = (AceDspChannelFX)channel;
                    final int                 delayPos   = dspChannel.getPluginIndex(AceData.PluginType.DELAY);
                    if (delayPos != -1)
                    {
                        // The plugin's reference index, not its position in the plugin list,
                        // selects the facade. For example, a delay plugin at position 2 with
                        // reference index 5 passes getDelays().get(5).
                        final int                 delayIdx   = dspChannel.getPluginsUnmodifiable().get(delayPos).getReference().getIdx();
                        assignmentFacade.addToGroup(dspFacade.getDelays().get(delayIdx), groupIdx, toggle);
                    }

                    final int                 eqPos = dspChannel.getPluginIndex(AceData.PluginType.FIR_EQUALIZER);
                    if (eqPos != -1)
                    {
                        final int                    eqIdx       = dspChannel.getPluginsUnmodifiable().get(eqPos).getReference().getIdx();
                        final AceFirEqualizerFacade eqFacade =
                                dspFacade.getFirEqualizers().get(eqIdx);
                        assignmentFacade.addToGroup(eqFacade, groupIdx, toggle);
                    }
                }
            }
        });
    }


}
