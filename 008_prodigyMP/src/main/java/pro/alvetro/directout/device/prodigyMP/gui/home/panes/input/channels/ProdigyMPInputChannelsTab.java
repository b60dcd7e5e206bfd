/*
 * Sets up the input-channel tab for this device with four sub-tabs, Madi1, Madi2, Network1 and
 * Network2. Each sub-tab is bound to the valid-channels property of the input channel type at list
 * positions 4 to 7.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.channels;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyInputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputChannelsTab extends ProdigyInputChannelsTab {


    public ProdigyMPInputChannelsTab(ProdigyMPHome prodigyMPHome) {
        super(prodigyMPHome);

        VirtualDeviceFX virtualDeviceFX = prodigyMPHome.getVirtualDeviceFX();
        // Positions 4 through 7 are read, so the list needs at least eight entries; a shorter list
        // makes get throw IndexOutOfBoundsException.
        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();

        // Each entry passes its index both as a configuration argument and as the list position,
        // so Madi1 uses index 4 in both places.
        init(new ProdigyTabConfiguration[]{
                ProdigyTabConfiguration.create(this, "Madi1", 4, channelTypeInList.get(4).validChannelsProperty(), 2),
                ProdigyTabConfiguration.create(this, "Madi2", 5, channelTypeInList.get(5).validChannelsProperty(), 2),
                ProdigyTabConfiguration.create(this, "Network1", 6, channelTypeInList.get(6).validChannelsProperty(), 4),
                ProdigyTabConfiguration.create(this, "Network2", 7, channelTypeInList.get(7).validChannelsProperty(), 4)
        });
    }
}
