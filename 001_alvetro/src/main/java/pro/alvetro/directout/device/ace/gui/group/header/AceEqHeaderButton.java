/*
 * A header button labelled EQ that toggles group membership of only the FIR equalizer plugins of
 * the given channels. On each click the inherited toggle flag is flipped, and for each
 * AceDspChannelFX that has a FIR equalizer plugin, the matching AceFirEqualizerFacade is looked up
 * in the DSP facade and passed to addToGroup with that flag. Channels without such a plugin, or
 * not of the DSP type, are skipped.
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

public class AceEqHeaderButton extends ProdigyGroupHeaderButton {


    public AceEqHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("EQ");

        setAction((event)->{
            toggle = !toggle;

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();


            for (ChannelFX channel:channels) {
                if (channel instanceof AceDspChannelFX) {

                    AceDspChannelFX dspChannel;
                    dspChannel = (AceDspChannelFX) channel;

                    // equalizers
                    int pluginIndex = dspChannel.getPluginIndex(AceData.PluginType.FIR_EQUALIZER);
                    if (pluginIndex != -1) {
                        int eqIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                        // The reference idx indexes the DSP facade's FIR equalizer list; an idx
                        // outside that list would throw from get.
                        AceFirEqualizerFacade eqFacade = dspFacade.getFirEqualizers().get(eqIdx);
                        assignmentFacade.addToGroup(eqFacade, groupIndex, toggle);
                    }
                }
            }
        });

    }
}
