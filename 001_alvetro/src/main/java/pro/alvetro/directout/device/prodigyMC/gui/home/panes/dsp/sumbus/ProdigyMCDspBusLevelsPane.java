/*
 * Specialises the shared bus levels pane for the Prodigy MC: the base pane gets its channels, one
 * fader per channel and an extra button area from these three overrides. The channels are the MC
 * summing busses, each fader is an MC sum-bus fader, and the extra area holds a centred bus phase
 * toggle.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCDspSumBusFader;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyDspBusLevelsPane;
import pro.alvetro.directout.gui.prodigy.phase.BusPhaseToggleButton;

public class ProdigyMCDspBusLevelsPane extends ProdigyDspBusLevelsPane<ProdigyMCDspSumBusFader> {

    public ProdigyMCDspBusLevelsPane(ProdigyHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getSummingBusses();
    }

    @Override
    protected ProdigyMCDspSumBusFader buildFaderWithPlugins(ProdigyDspChannelFX t) {
        // The cast relies on getChannels returning MC summing busses; any other channel type would
        // fail here.
        return new ProdigyMCDspSumBusFader(virtualDeviceFX, (ProdigyMCSumBusChannelFX) t);
    }

    @Override
    protected Pane buildSpecificButtons() {
        BusPhaseToggleButton phaseToggleButton = new BusPhaseToggleButton(virtualDeviceFX);

        VBox higherButtonsBox = new VBox(phaseToggleButton);
        higherButtonsBox.setAlignment(Pos.CENTER);

        return higherButtonsBox;
    }
}
