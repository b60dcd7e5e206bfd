/*
 * Header button that adds the delays of all listed channels to one group, or removes them, in a
 * single click. Each click flips the inherited toggle and applies that one value to every delay,
 * whatever that delay's earlier membership was.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups.header;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDelayHeaderButton extends ProdigyGroupHeaderButton {
    public ProdigyMXDelayHeaderButton(VirtualDeviceFX deviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("DELAY");
        setAction(event -> {
            // Flipped before the loop, so the new toggle value is the one written.
            toggle = !toggle;
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(deviceFX).getDspFacade();
            ProdigyMXGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();
            for (ChannelFX channel : channels) {
                // Channels that are not DSP channels or have no delay plugin are skipped. For the
                // rest, the delay plugin's reference index picks the delay facade from the DSP
                // facade's list.
                if (channel instanceof ProdigyMXDspChannelFX dspChannel) {
                    int pluginIndex = dspChannel.getPluginIndex(ProdigyMXData.PluginType.DELAY);
                    if (pluginIndex != -1) {
                        int delayIdx = dspChannel
                                .getPluginsUnmodifiable()
                                .get(pluginIndex)
                                .getReference()
                                .getIdx();
                        assignmentFacade.addToGroup(
                                dspFacade.getDelays().get(delayIdx),
                                groupIndex,
                                toggle
                        );
                    }
                }
            }
        });
    }
}
