/*
 * Builds the input channel panel from the MavenFacade of the home's device. It first configures
 * the tab selector's wrapping, then hands init one MavenTabConfiguration per tab. Each
 * configuration pairs a channel list with the valid-channels property of the matching facade and a
 * slot payload.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.input.channel;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.input.channel.BasicMavenInputChannelsPanel;
import pro.alvetro.directout.gui.maven.home.tab.MavenTabConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Input channel panel with three tabs, in order MADI1, MADI2 and NETWORK1, the same slots as the
 * output channel panel.
 */
public class MavenInputChannelsPanel extends BasicMavenInputChannelsPanel {

    /**
     * Width handed to addWrappingToTabSelector, together with 4.
     */
    private static final double WIDTH_CUSTOM = 140;

    public MavenInputChannelsPanel(BasicMavenHome home) {
        super(home);

        addWrappingToTabSelector(WIDTH_CUSTOM, 4);

        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // Facade for the same virtual device the home shows.
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
        // The MADI tabs use MADI facade indexes 0 and 1 and pass 2, while NETWORK1 uses network
        // facade 0 and passes 8. Array order is tab order.
        init(
            new MavenTabConfiguration[]{
                MavenTabConfiguration.create(this, facade.getMadi1InputChannels(),
                    facade.getMadiFacade(0).inputValidChannelsProperty(),
                    2, BasicMavenFacade.Slot.MADI1.getPayload()),
                MavenTabConfiguration.create(this, facade.getMadi2InputChannels(),
                    facade.getMadiFacade(1).inputValidChannelsProperty(),
                    2, BasicMavenFacade.Slot.MADI2.getPayload()),
                MavenTabConfiguration.create(this, facade.getNetwork1InputChannels(),
                    facade.getNetworkFacade(0).inputValidChannelsProperty(),
                    8, BasicMavenFacade.Slot.NETWORK1.getPayload()),
            }
        );
    }
}
