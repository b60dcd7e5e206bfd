/*
 * Shared base for the summing-bus level panes on this device. For each bus channel it builds a
 * summing-bus fader. It adds a button column with a compact solo pane above a bus phase toggle.
 * Subclasses choose which bus channels are shown.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.bus;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.MavenSummingBusFaderWithPlugins;
import pro.alvetro.directout.gui.maven.solo.MavenCompactSoloPane;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyDspBusLevelsPane;
import pro.alvetro.directout.gui.prodigy.phase.BusPhaseToggleButton;

public abstract class MavenDspBusLevelsPane extends ProdigyDspBusLevelsPane<MavenDspFaderWithPlugins<?>> {

    public MavenDspBusLevelsPane(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected MavenDspFaderWithPlugins<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
        // The cast requires every channel handed in to be a MavenSummingBusChannelFX; any other
        // type throws ClassCastException.
        return new MavenSummingBusFaderWithPlugins(virtualDeviceFX, (MavenSummingBusChannelFX) channelFX);
    }

    @Override
    protected Pane buildSpecificButtons() {
        StackPane compactSoloPane = new StackPane(new MavenCompactSoloPane(virtualDeviceFX));
        // Letting the solo stack grow vertically takes up the spare height of the box and keeps
        // the phase toggle below it, while the solo content stays pinned top-centre.
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);
        compactSoloPane.setAlignment(Pos.TOP_CENTER);
        BusPhaseToggleButton phaseToggleButton = new BusPhaseToggleButton(virtualDeviceFX);
        VBox higherButtonsBox = new VBox(compactSoloPane, phaseToggleButton);
        higherButtonsBox.setAlignment(Pos.TOP_CENTER);

        return higherButtonsBox;
    }
}
