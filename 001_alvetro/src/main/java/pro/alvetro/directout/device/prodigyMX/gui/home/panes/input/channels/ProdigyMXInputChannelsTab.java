/*
 * Sets up the ProdigyMX input channel tabs on top of the shared Prodigy input tab, using the
 * ProdigyMX fader class. The constructor first sets up tab wrapping, then hands init one
 * configuration per source: two MADI lines and six network slots. Each configuration pairs that
 * source's input channel list from the device facade with the valid-channels property of the
 * matching MADI or network facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.input.channels;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXInputFader;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyInputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputChannelsTab extends ProdigyInputChannelsTab {
    /**
     * Fader class handed to the parent constructor.
     */
    public static final Class<? extends RegularFader<?>> CLASS_FADER = ProdigyMXInputFader.class;
    public static final double WIDTH_CUSTOM = 140;

    public ProdigyMXInputChannelsTab(ProdigyMXHome home) {
        super(home, CLASS_FADER);
        // Called with a width of 140 and a value of 4 before init creates the tabs.
        addWrappingToTabSelector(WIDTH_CUSTOM, 4);
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // Tab labels count from 1 while facade indexes count from 0, so "Network1" reads
        // getNetworkFacade(0). The MADI tabs pass 2 as the last argument and the network tabs pass
        // 8.
        init(new ProdigyTabConfiguration[]{
                ProdigyTabConfiguration.create(this, "Madi1", facade.getMadi1InputChannels(), facade.getMadiFacade(0).inputValidChannelsProperty(), 2),
                ProdigyTabConfiguration.create(this, "Madi2", facade.getMadi2InputChannels(), facade.getMadiFacade(1).inputValidChannelsProperty(), 2),
                ProdigyTabConfiguration.create(this, "Network1", facade.getNetwork1InputChannels(), facade.getNetworkFacade(0).inputValidChannelsProperty(), 8),
                ProdigyTabConfiguration.create(this, "Network2", facade.getNetwork2InputChannels(), facade.getNetworkFacade(1).inputValidChannelsProperty(), 8),
                ProdigyTabConfiguration.create(this, "Network3", facade.getNetwork3InputChannels(), facade.getNetworkFacade(2).inputValidChannelsProperty(), 8),
                ProdigyTabConfiguration.create(this, "Network4", facade.getNetwork4InputChannels(), facade.getNetworkFacade(3).inputValidChannelsProperty(), 8),
                ProdigyTabConfiguration.create(this, "Network5", facade.getNetwork5InputChannels(), facade.getNetworkFacade(4).inputValidChannelsProperty(),8),
                ProdigyTabConfiguration.create(this, "Network6", facade.getNetwork6InputChannels(), facade.getNetworkFacade(5).inputValidChannelsProperty(), 8)
        });
    }
}
