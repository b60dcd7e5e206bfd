/*
 * Builds a group header button labelled EQ. Each click flips the inherited toggle. It then passes
 * the FIR equalizer facade of each DSP channel to the group assignment facade, together with the
 * group index and the new toggle value. Channels of any other type, and channels without a FIR
 * equalizer plugin, are skipped.
 */
package pro.alvetro.directout.gui.maven.group.header;

import java.util.List;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEqHeaderButton extends ProdigyGroupHeaderButton {

    public MavenEqHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("EQ");

        setAction(event -> {

            toggle = !toggle;

            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenGroupsAssignmentFacade assignmentFacade = theFacade.getDspFacade().getGroupsAssignmentFacade();
            MavenDspFacade dspFacade = theFacade.getDspFacade();

            for (ChannelFX channel : channels) {
                if (channel instanceof MavenDspChannelFX) {
                    MavenDspChannelFX dspChannel = (MavenDspChannelFX) channel;

                    int pluginIndex = dspChannel.getPluginIndex(MavenData.PluginType.FIR_EQUALIZER);

                    // getPluginIndex returns -1 when the channel has no FIR equalizer plugin, so
                    // nothing is sent for that channel.
                    if (pluginIndex != -1) {
                        // The reference index selects the equalizer in the DSP facade's FIR
                        // equalizer list. For example, a plugin at position 0 whose reference
                        // index is 3 uses getFirEqualizers().get(3).
                        int eqIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();

                        MavenFirEqualizerFacade eqFacade = dspFacade.getFirEqualizers().get(eqIdx);
                        assignmentFacade.addToGroup(eqFacade, groupIndex, toggle);
                    }
                }
            }
        });
    }
}
