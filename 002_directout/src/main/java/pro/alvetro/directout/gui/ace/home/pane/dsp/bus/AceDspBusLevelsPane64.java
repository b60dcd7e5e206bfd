/*
 * Shows levels for the second half of the summing busses. getChannels hands the inherited pane
 * entries 32 to 63 of the DSP facade's summing-bus list. buildButtonsPane stacks the inherited
 * specific buttons above a bus-switch button in buttonsBox.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.bus;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.DSPBusses32Btn;

public class AceDspBusLevelsPane64 extends AceDspBusLevelsPane {
    public AceDspBusLevelsPane64(final AceHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        // subList(32, 64) gives a 32-bus view, so the facade list must hold at least 64 busses or
        // this call throws.
        return AceFacade.getInstance(virtualDeviceFX).getDspFacade().getSummingBusses().subList(32, 64);
    }

    @Override
    protected void buildButtonsPane() {
        DSPBusses32Btn busses32Btn = new DSPBusses32Btn(virtualDeviceFX);
        busses32Btn.setText("Busses\n49-64");

        buttonsBox.setAlignment(Pos.BOTTOM_CENTER);

        final Pane specificButtonsPane = buildSpecificButtons();
        // The specific buttons pane takes all spare height, which pushes the switch button down to
        // the bottom of buttonsBox.
        VBox.setVgrow(specificButtonsPane, Priority.ALWAYS);

        buttonsBox.getChildren().addAll(specificButtonsPane, busses32Btn);
    }
}
