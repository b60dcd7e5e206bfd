/*
 * Builds the output-channel fader panel on the input-channels panel base, using MavenOutputFader
 * faders and a callback that refreshes source labels through MavenSourceLabelSelectorHelper. It
 * then hands init three tabs (MADI1, MADI2, NETWORK1), each pairing that slot's output channels
 * from the device's MavenFacade with the matching valid-channel property and slot payload.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.output.channel;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.maven.home.pane.input.channel.BasicMavenInputChannelsPanel;
import pro.alvetro.directout.gui.maven.home.tab.MavenTabConfiguration;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenOutputChannelsPanel extends BasicMavenInputChannelsPanel {

    private static final double WIDTH_CUSTOM = 140;

    public MavenOutputChannelsPanel(BasicMavenHome home) {
        // The base passes the callback untyped arguments, so it casts them to the component, the
        // fader array and a boxed Boolean selection flag; any other argument type fails the cast.
        super(home, MavenOutputFader.class,
                (component, faders, selected) -> MavenSourceLabelSelectorHelper.updateSources((CenterVirtualDeviceFXComponent)component, (RegularFader[]) faders, ((Boolean)selected).booleanValue()));

        this.addWrappingToTabSelector(WIDTH_CUSTOM, 4);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);

        // Tabs follow array order, and each MADI facade index must match its slot: index 0 goes
        // with MADI1 and index 1 with MADI2.
        init(new MavenTabConfiguration[]{
                MavenTabConfiguration.create(this, facade.getMadi1OutputChannels(), facade.getMadiFacade(0).outputValidChannelsProperty(),2, BasicMavenFacade.Slot.MADI1.getPayload()),
                MavenTabConfiguration.create(this, facade.getMadi2OutputChannels(), facade.getMadiFacade(1).outputValidChannelsProperty(),2, BasicMavenFacade.Slot.MADI2.getPayload()),
                MavenTabConfiguration.create(this, facade.getNetwork1OutputChannels(), facade.getNetworkFacade(0).outputValidChannelsProperty(),8, BasicMavenFacade.Slot.NETWORK1.getPayload())
        });
    }

}
