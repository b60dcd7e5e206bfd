/*
 * Feeds the Maven DSP channel pane with the first 32 flex channels and builds its button column: a
 * compact solo pane, a phase toggle and the 32-channel button.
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

public class MavenDspChannelsPane32 extends MavenDspChannelsPane {

    public MavenDspChannelsPane32(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final MavenDspFacade dspFacade = theFacade.getDspFacade();
        // subList returns a view of indices 0 to 31 backed by the facade's list, not a copy; a
        // list shorter than 32 throws IndexOutOfBoundsException.
        return dspFacade.getFlexChannels().subList(0, 32);
    }

    @Override
    protected void buildButtonsPane() {
        StackPane compactSoloPane = new StackPane(new MavenCompactSoloPane(virtualDeviceFX));
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        // In a VBox parent the solo pane absorbs spare height, and TOP_CENTER keeps its content at
        // the top of that space.
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);

        FlexPhaseToggleButton phaseToggleButton = new FlexPhaseToggleButton(virtualDeviceFX);
        DSPChannels32Btn dspChannels32Btn = new DSPChannels32Btn(virtualDeviceFX);

        // Children are added in display order: solo pane, then phase toggle, then channel button.
        buttonsBox.getChildren().addAll(compactSoloPane, phaseToggleButton, dspChannels32Btn);
    }
}
