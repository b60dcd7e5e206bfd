/*
 * Sets up the output-channel tab for this device: the base tab receives the device's line-fader
 * class and a source-label update function. It is then given four sub-tabs, Madi1, Madi2, Network1
 * and Network2, each tied to the valid-channels property of the output channel type at positions 4
 * to 7.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.channels;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPSourceLabelSelectorHelper;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyOutputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPOutputChannelsTab extends ProdigyOutputChannelsTab {

    public ProdigyMPOutputChannelsTab(ProdigyMPHome prodigyMPHome) {
        // The fader is passed as a class token and the source updater as a method reference, not
        // as instances.
        super(prodigyMPHome, ProdigyMPLineFader.class, ProdigyMPSourceLabelSelectorHelper::updateSources);

        VirtualDeviceFX virtualDeviceFX = prodigyMPHome.getVirtualDeviceFX();
        // Indices 4 through 7 are read below, so this list must hold at least eight entries or get
        // throws IndexOutOfBoundsException.
        List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();

        // The layout matches the input tab: the same names, indices and last arguments, but drawn
        // from the output channel-type list.
        init(new ProdigyTabConfiguration[]{
            ProdigyTabConfiguration.create(this, "Madi1", 4, channelTypeOutList.get(4).validChannelsProperty(), 2),
            ProdigyTabConfiguration.create(this, "Madi2", 5, channelTypeOutList.get(5).validChannelsProperty(), 2),
            ProdigyTabConfiguration.create(this, "Network1", 6, channelTypeOutList.get(6).validChannelsProperty(), 4),
            ProdigyTabConfiguration.create(this, "Network2", 7, channelTypeOutList.get(7).validChannelsProperty(), 4)
        });
    }
}
