/*
 * Feeds the Maven DSP channel pane with flex channels 33 to 64 and builds the same button column
 * as the 32 pane, but with the channel button relabelled.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.solo.MavenCompactSoloPane;
import pro.alvetro.directout.gui.prodigy.dsp.button.DSPChannels32Btn;
import pro.alvetro.directout.gui.prodigy.phase.FlexPhaseToggleButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspChannelsPane64 extends MavenDspChannelsPane {

    public MavenDspChannelsPane64(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final MavenDspFacade dspFacade = theFacade.getDspFacade();
        // Indices 32 to 63 form a view of the facade's list, which must therefore hold at least 64
        // channels.
        return dspFacade.getFlexChannels().subList(32, 64);
    }

    @Override
    protected void buildButtonsPane() {
        final StackPane compactSoloPane = new StackPane(new MavenCompactSoloPane(virtualDeviceFX));
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);

        FlexPhaseToggleButton phaseToggleButton = new FlexPhaseToggleButton(virtualDeviceFX);

        DSPChannels32Btn dspChannels32Btn = new DSPChannels32Btn(virtualDeviceFX);
        // The label names channels 49 to 64, the second half of this pane's range, which
        // updateMultiselections skips when the shared visibility flag is false.
        dspChannels32Btn.setText("Channels\n49-64");

        // Added in display order: solo pane, phase toggle, then the relabelled button.
        buttonsBox.getChildren().addAll(compactSoloPane, phaseToggleButton, dspChannels32Btn);
    }
}
