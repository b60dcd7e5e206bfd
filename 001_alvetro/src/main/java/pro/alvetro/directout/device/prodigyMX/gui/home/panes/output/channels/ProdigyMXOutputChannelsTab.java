/*
 * Builds the output-channel tab for the MX device. It gives the base tab the MX output fader class
 * and a source-label updater, and adds wrapping to the tab selector. It then looks up the device's
 * facade and passes init eight tab configurations: two Madi and six Network. Each configuration
 * pairs a label with that port's output channel list, the valid-channels property of the matching
 * port facade, and a per-port count of 2 or 8.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.output.channels;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXOutputFader;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyOutputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXOutputChannelsTab extends ProdigyOutputChannelsTab {

    /**
     * Fader class passed to the base constructor for the faders this tab creates.
     */
    public static final Class<? extends ProdigyLineFader> CLASS_FADER = ProdigyMXOutputFader.class;

    public static final double WIDTH_CUSTOM = 140;

    public ProdigyMXOutputChannelsTab(ProdigyMXHome home) {
        super(home, CLASS_FADER, ProdigyMXSourceLabelSelectorHelper::updateSources);

        // Called before init, so the wrapping is in place before any tab configuration is added.
        addWrappingToTabSelector(WIDTH_CUSTOM, 4);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The facade is obtained per virtual device of the home pane, so every channel list below
        // belongs to that device.
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        // Port facade indexes start at 0 while labels start at 1: Madi1 uses getMadiFacade(0) and
        // Network6 uses getNetworkFacade(5).
        init(
            ProdigyTabConfiguration.create(this, "Madi1", facade.getMadi1OutputChannels(), facade.getMadiFacade(0).outputValidChannelsProperty(), 2),
            ProdigyTabConfiguration.create(this, "Madi2", facade.getMadi2OutputChannels(), facade.getMadiFacade(1).outputValidChannelsProperty(), 2),
            ProdigyTabConfiguration.create(this, "Network1", facade.getNetwork1OutputChannels(), facade.getNetworkFacade(0).outputValidChannelsProperty(), 8),
            ProdigyTabConfiguration.create(this, "Network2", facade.getNetwork2OutputChannels(), facade.getNetworkFacade(1).outputValidChannelsProperty(), 8),
            ProdigyTabConfiguration.create(this, "Network3", facade.getNetwork3OutputChannels(), facade.getNetworkFacade(2).outputValidChannelsProperty(), 8),
            ProdigyTabConfiguration.create(this, "Network4", facade.getNetwork4OutputChannels(), facade.getNetworkFacade(3).outputValidChannelsProperty(), 8),
            ProdigyTabConfiguration.create(this, "Network5", facade.getNetwork5OutputChannels(), facade.getNetworkFacade(4).outputValidChannelsProperty(), 8),
            ProdigyTabConfiguration.create(this, "Network6", facade.getNetwork6OutputChannels(), facade.getNetworkFacade(5).outputValidChannelsProperty(), 8)
        );
    }

}
