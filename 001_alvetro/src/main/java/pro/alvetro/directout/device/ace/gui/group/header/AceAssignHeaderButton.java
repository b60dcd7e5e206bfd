/*
 * A header button labelled ASSIGN that, on each click, adds or removes a set of channels together
 * with their DSP plugins to or from one group. The click flips the inherited toggle flag, then
 * fetches the group assignment facade through the device's AceFacade and DSP facade. Every channel
 * is passed to addToGroup. For channels that are AceDspChannelFX, the delay and FIR equalizer
 * plugins they reference are also passed. The flag, the group index and the channel list are fixed
 * for all clicks, so consecutive clicks alternate the same operation over the same items.
 */
package pro.alvetro.directout.device.ace.gui.group.header;

import java.util.List;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAssignHeaderButton extends ProdigyGroupHeaderButton {


    public AceAssignHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIdx) {
        super("ASSIGN");

        setAction((event) -> {

            // Flipped before any addToGroup call, so every item handled in this click receives the
            // same new value.
            toggle = !toggle;

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            for (ChannelFX channel : channels) {

                // The plain channel is grouped even when it is not a DSP channel; only the plugin
                // steps below depend on the type check.
                assignmentFacade.addToGroup(channel, groupIdx, toggle);

                if (channel instanceof AceDspChannelFX) {

                    AceDspChannelFX dspChannel;
                    dspChannel = (AceDspChannelFX) channel;

                    // delays
                    int delayPos = dspChannel.getPluginIndex(AceData.PluginType.DELAY);

                    // The code treats -1 as "no delay plugin on this channel" and skips it, so a
                    // DSP channel without a delay still gets grouped above.
                    if (delayPos != -1) {
                        // Position in the channel's plugin list and index into the DSP delay list
                        // differ: a delay at plugin position 2 whose reference idx is 5 groups
                        // dspFacade.getDelays().get(5).
                        int delayIdx = dspChannel.getPluginsUnmodifiable().get(delayPos).getReference().getIdx();
                        assignmentFacade.addToGroup(dspFacade.getDelays().get(delayIdx), groupIdx, toggle);
                    }

                    // equalizers
                    int eqPos = dspChannel.getPluginIndex(AceData.PluginType.FIR_EQUALIZER);
                    if (eqPos != -1) {
                        int eqIdx = dspChannel.getPluginsUnmodifiable().get(eqPos).getReference().getIdx();
                        AceFirEqualizerFacade eqFacade = dspFacade.getFirEqualizers().get(eqIdx);
                        assignmentFacade.addToGroup(eqFacade, groupIdx, toggle);
                    }
                }
            }
        });

    }


}
