/*
 * Builds the DELAY group header button: each click flips the inherited toggle flag, then for every
 * listed channel that is a ProdigyMP DSP channel with a delay plugin it maps that plugin's insert
 * point to the device's delay facade and passes that facade, the group index and the new flag to
 * the groups assignment facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.groups.header;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDelayHeaderButton extends ProdigyGroupHeaderButton {

    public ProdigyMPDelayHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("DELAY");
        setAction((event) -> {
            // Flipped once per click before the loop, so every channel in one click gets the same
            // value and the next click passes the opposite one.
            toggle = !toggle;
            ProdigyMPGroupsAssignmentFacade assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            for (ChannelFX channel : channels) {
                if (channel instanceof ProdigyMPDspChannelFX) {
                    ProdigyMPDspChannelFX dspChannelFX = (ProdigyMPDspChannelFX) channel;
                    int pluginIndex = dspChannelFX.getPluginIndex(ProdigyMPData.PluginType.DELAY);
                    if (pluginIndex != -1) {
                        // The insert point's reference index is used as the position in the DSP
                        // facade's delay list, so the two must stay aligned.
                        int delayIdx = ((ProdigyMPInsertPointFacade) dspChannelFX.getPluginsUnmodifiable().get(pluginIndex)).getReference().getIdx();
                        assignmentFacade.addToGroup((ProdigyMPDelayFacade) dspFacade.getDelays().get(delayIdx), groupIndex, toggle);
                    }
                }
            }
        });
    }
}
