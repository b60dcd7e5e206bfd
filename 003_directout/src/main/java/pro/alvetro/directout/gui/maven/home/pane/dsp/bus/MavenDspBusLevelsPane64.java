/*
 * Shows the level pane for the upper half of the 64 summing busses. It takes its channels from the
 * DSP facade's bus list and lays out the shared specific buttons above a bus-bank button.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.bus;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.DSPBusses32Btn;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspBusLevelsPane64
        extends MavenDspBusLevelsPane {

    public MavenDspBusLevelsPane64(BasicMavenHome theHome) {
        super(theHome);
    }

    @Override
    protected List<? extends ProdigyDspChannelFX> getChannels() {
        // subList(32, 64) takes bus indices 32 to 63, so the facade list must hold at least 64
        // busses or this throws IndexOutOfBoundsException.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                .getDspFacade().getSummingBusses().subList(32, 64);
    }

    @Override
    protected void buildButtonsPane() {
        DSPBusses32Btn busses32Btn = new DSPBusses32Btn(virtualDeviceFX);
        busses32Btn.setText("Busses\n49-64");

        // Bottom-centre alignment together with the growing pane below pushes the bank button to
        // the foot of buttonsBox.
        buttonsBox.setAlignment(Pos.BOTTOM_CENTER);

        Pane specificButtonsPane = buildSpecificButtons();
        VBox.setVgrow(specificButtonsPane, Priority.ALWAYS);

        // Adding order matters: the growing specific-buttons pane comes first so the bank button
        // ends up under it.
        buttonsBox.getChildren()
                .addAll(new Node[]{specificButtonsPane, busses32Btn});
    }


}
