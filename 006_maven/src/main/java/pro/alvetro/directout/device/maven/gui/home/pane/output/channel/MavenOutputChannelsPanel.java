/*
 * Builds the output-channel panel with one tab for each I/O slot of the device. The constructor
 * passes the fader type and the source-label updater to the base panel and sets the tab selector's
 * wrapping. It then hands init three tab configurations built from the device's facade.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.output.channel;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.maven.home.pane.output.channel.BasicMavenOutputChannelsPanel;
import pro.alvetro.directout.gui.maven.home.tab.MavenTabConfiguration;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenOutputChannelsPanel extends BasicMavenOutputChannelsPanel {

    private static final double WIDTH_CUSTOM = 140;

    public MavenOutputChannelsPanel(BasicMavenHome home) {
        super(home, MavenOutputFader.class, MavenSourceLabelSelectorHelper::updateSources);

        addWrappingToTabSelector(WIDTH_CUSTOM, 4);

        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
        // Tabs are set up in the order MADI1, MADI2, NETWORK1. Each tab pairs that slot's output
        // channel list with the valid-channels property of the sub-facade at the matching index
        // (MADI 0 and 1, network 0) and with the slot's payload. The third argument is 2, 2 and 8
        // respectively.
        init(
            new MavenTabConfiguration[]{
                MavenTabConfiguration.create(this, facade.getMadi1OutputChannels(),
                    facade.getMadiFacade(0).outputValidChannelsProperty(),
                    2, BasicMavenFacade.Slot.MADI1.getPayload()),
                MavenTabConfiguration.create(this, facade.getMadi2OutputChannels(),
                    facade.getMadiFacade(1).outputValidChannelsProperty(),
                    2, BasicMavenFacade.Slot.MADI2.getPayload()),
                MavenTabConfiguration.create(this, facade.getNetwork1OutputChannels(),
                    facade.getNetworkFacade(0).outputValidChannelsProperty(),
                    8, BasicMavenFacade.Slot.NETWORK1.getPayload()),
            }
        );
    }
}
