/*
 * Shows the second block of 32 flex DSP channels, 32 to 63, and replaces the 32-channel button in
 * the side column with a 64-channel button.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.flex.ProdigyMXChannels64Btn;
import pro.alvetro.directout.device.prodigyMX.gui.stage.delay.ProdigyMXCompactSoloPane;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.phase.FlexPhaseToggleButton;

public class ProdigyMXDspFlexLevelsPane33 extends ProdigyMXDspFlexLevelsPane {

    public ProdigyMXDspFlexLevelsPane33(final ProdigyHome home) {
        super(home);
    }

    protected List<? extends ProdigyDspChannelFX> getChannels() {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        // The range 32 to 64 is half-open, so exactly channels 32 to 63 are taken; the facade list
        // needs at least 64 entries, otherwise subList throws IndexOutOfBoundsException.
        return dspFacade.getFlexChannels().subList(32, 64);
    }

    @Override
    protected void buildButtonsPane() {

        StackPane compactSoloPane = new StackPane(new ProdigyMXCompactSoloPane(virtualDeviceFX));
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);

        FlexPhaseToggleButton phaseToggleButton = new FlexPhaseToggleButton(virtualDeviceFX);
        ProdigyMXChannels64Btn dspChannels64Btn = new ProdigyMXChannels64Btn(virtualDeviceFX);

        buttonsBox.getChildren().addAll(compactSoloPane, phaseToggleButton, dspChannels64Btn);
    }

}
