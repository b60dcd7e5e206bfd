/*
 * Builds the MC input channels tab by giving the base tab three configurations, labelled Madi1,
 * Madi2 and Network. Each one is tied to the valid-channels property of one entry in the device's
 * input channel type list.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.channels;

import java.util.List;

import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyInputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputChannelsTab extends ProdigyInputChannelsTab {
    public ProdigyMCInputChannelsTab(ProdigyHome home) {
        super(home);
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();

        // Entries 8, 9 and 10 are read by index, so the list must hold at least eleven entries or
        // get() throws IndexOutOfBoundsException; the same index is passed next to each label.
        init(new ProdigyTabConfiguration[]{
                ProdigyTabConfiguration.create(this, "Madi1", 8, channelTypeInList.get(8).validChannelsProperty(), 2),
                ProdigyTabConfiguration.create(this, "Madi2", 9, channelTypeInList.get(9).validChannelsProperty(), 2),
                ProdigyTabConfiguration.create(this, "Network", 10, channelTypeInList.get(10).validChannelsProperty(), 4,"network1")
        });

    }
}
