/*
 * DSP fader pane for flex channels 32–63 of the device's ACE DSP facade; its buttons match the
 * 32-channel pane except for the channels button's label.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.solo.AceCompactSoloPane;
import pro.alvetro.directout.gui.prodigy.dsp.button.DSPChannels32Btn;
import pro.alvetro.directout.gui.prodigy.phase.FlexPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDspChannelsPane64 extends AceDspChannelsPane {
    public AceDspChannelsPane64(AceHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // Indices 32–63 need at least 64 flex channels, or subList throws.
        return dspFacade.getFlexChannels().subList(32, 64);
    }

    @Override
    protected void buildButtonsPane() {
        StackPane compactSoloPane = new StackPane(new AceCompactSoloPane(virtualDeviceFX));
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);
        FlexPhaseToggleButton phaseToggleButton = new FlexPhaseToggleButton(virtualDeviceFX);
        DSPChannels32Btn dspChannels32Btn = new DSPChannels32Btn(virtualDeviceFX);
        // Overrides the button's own label; the newline splits it over two lines.
        dspChannels32Btn.setText("Channels\n49-64");
        buttonsBox.getChildren().addAll(compactSoloPane, phaseToggleButton, dspChannels32Btn);
    }
}
