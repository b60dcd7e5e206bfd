/*
 * Builds the EQ group header button: each click flips the inherited toggle flag, then for every
 * listed channel that is a ProdigyMP DSP channel with a FIR equalizer plugin it maps that plugin's
 * insert point to the device's FIR equalizer facade and passes that facade, the group index and
 * the new flag to the groups assignment facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.groups.header;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPEqHeaderButton extends ProdigyGroupHeaderButton {

    public ProdigyMPEqHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("EQ");
        setAction((event) -> {
            // Flipped once per click before the loop, so every channel in one click gets the same
            // value and the next click passes the opposite one.
            toggle = !toggle;
            ProdigyMPGroupsAssignmentFacade assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            for (ChannelFX channel : channels) {
                if (channel instanceof ProdigyMPDspChannelFX) {
                    ProdigyMPDspChannelFX dspChannelFX = (ProdigyMPDspChannelFX) channel;
                    int pluginIndex = dspChannelFX.getPluginIndex(ProdigyMPData.PluginType.FIR_EQUALIZER);
                    // A result of -1 means no FIR equalizer was found on this channel, which is
                    // then left out of the assignment.
                    if (pluginIndex != -1) {
                        // The reference index is used as the position in the DSP facade's FIR
                        // equalizer list.
                        int eqIdx = ((ProdigyMPInsertPointFacade) dspChannelFX.getPluginsUnmodifiable().get(pluginIndex)).getReference().getIdx();
                        assignmentFacade.addToGroup((ProdigyMPFirEqualizerFacade) dspFacade.getFirEqualizers().get(eqIdx), groupIndex, toggle);
                    }
                }
            }
        });
    }
}
