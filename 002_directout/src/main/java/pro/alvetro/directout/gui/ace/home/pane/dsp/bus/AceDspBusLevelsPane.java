/*
 * Builds a summing-bus level pane from Ace summing-bus faders, with a column holding a compact
 * solo pane above a bus phase toggle. Subclasses decide which bus channels are shown by overriding
 * getChannels.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.bus;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceSummingBusFaderWithPlugins;
import pro.alvetro.directout.gui.ace.solo.AceCompactSoloPane;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyDspBusLevelsPane;
import pro.alvetro.directout.gui.prodigy.phase.BusPhaseToggleButton;

public abstract class AceDspBusLevelsPane extends ProdigyDspBusLevelsPane<AceDspFaderWithPlugins<?>> {

    public AceDspBusLevelsPane(AceHome home) {
        super(home);
    }

    @Override
    protected AceDspFaderWithPlugins<?> buildFaderWithPlugins(ProdigyDspChannelFX channelFX) {
        // Each channel passed in is cast to AceSummingBusChannelFX, so the subclass channel list
        // must contain only that type.
        return new AceSummingBusFaderWithPlugins(virtualDeviceFX, (AceSummingBusChannelFX) channelFX);
    }

    @Override
    protected Pane buildSpecificButtons() {
        // The solo pane sits in a stack that grows vertically and is top-centred, which keeps the
        // phase toggle below it.
        StackPane compactSoloPane = new StackPane(new Node[]{new AceCompactSoloPane(virtualDeviceFX)});
        VBox.setVgrow(compactSoloPane, Priority.ALWAYS);
        compactSoloPane.setAlignment(Pos.TOP_CENTER);

        BusPhaseToggleButton phaseToggleButton = new BusPhaseToggleButton(virtualDeviceFX);

        VBox higherButtonsBox = new VBox(new Node[]{compactSoloPane, phaseToggleButton});
        higherButtonsBox.setAlignment(Pos.TOP_CENTER);

        return higherButtonsBox;
    }
}
