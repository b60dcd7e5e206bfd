/*
 * Builds a group header button labelled DELAY. Each click flips the inherited toggle. It then
 * passes the delay facade of each DSP channel that has a delay plugin to the group assignment
 * facade, together with the group index and the new toggle value. The device facade is looked up
 * on every click, not once at construction.
 */
package pro.alvetro.directout.gui.maven.group.header;

import java.util.List;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupHeaderButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDelayHeaderButton extends ProdigyGroupHeaderButton {

    public MavenDelayHeaderButton(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int groupIndex) {
        super("DELAY");

        setAction(event -> {

            // The toggle is flipped before the loop, so every channel in one click gets the same
            // toggle value.
            toggle = !toggle;

            MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
            MavenGroupsAssignmentFacade assignmentFacade = dspFacade.getGroupsAssignmentFacade();

            // Only channels with a delay plugin are assigned, through the delay facade of that plugin
            for (ChannelFX channel : channels) {
                if (channel instanceof MavenDspChannelFX) {
                    MavenDspChannelFX dspChannel = (MavenDspChannelFX) channel;

                    int pluginIndex = dspChannel.getPluginIndex(MavenData.PluginType.DELAY);

                    if (pluginIndex != -1) {
                        // The plugin's reference index, not its position in the channel's plugin
                        // list, selects the facade from the DSP facade's delay list.
                        int delayIdx = dspChannel.getPluginsUnmodifiable().get(pluginIndex).getReference().getIdx();

                        assignmentFacade.addToGroup(dspFacade.getDelays().get(delayIdx), groupIndex, toggle);
                    }
                }
            }
        });
    }
}
