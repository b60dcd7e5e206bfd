/*
 * A header button labelled DELAY that toggles group membership of only the delay plugins of the
 * given channels. Each click flips the inherited toggle flag and passes it, with the fixed group
 * index, to addToGroup for every delay found. The channels themselves are never passed, and
 * channels that are not AceDspChannelFX are ignored.
 */
package pro.alvetro.directout.device.ace.gui.group.header;

import java.util.List;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDelayHeaderButton extends ProdigyGroupHeaderButton{


    public AceDelayHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("DELAY");

        setAction((event) -> {
            toggle = !toggle;

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            AceGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            for (ChannelFX channel : channels) {

                if (channel instanceof AceDspChannelFX) {
                    AceDspChannelFX dspChannel;
                    dspChannel = (AceDspChannelFX) channel;

                    // delays
                    int pluginIndex = dspChannel.getPluginIndex(AceData.PluginType.DELAY);
                    // A result of -1 is treated as "channel has no delay"; otherwise the plugin's
                    // reference idx, not its position in the plugin list, selects the entry in the
                    // DSP facade's delay list.
                    if (pluginIndex != -1) {
                        int delayIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();
                        assignmentFacade.addToGroup(dspFacade.getDelays().get(delayIdx), groupIndex, toggle);
                    }
                }
            }
        });
    }
}
