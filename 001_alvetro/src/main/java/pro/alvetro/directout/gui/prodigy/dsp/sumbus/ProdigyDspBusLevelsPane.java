/*
 * Bus levels pane that fills the inherited buttons box, aligned to the bottom, with
 * subclass-specific buttons followed by the busses 17 to 32 toggle. Its 32-visible property is the
 * same dspBusses32Visible GUI property that the toggle flips.
 */
package pro.alvetro.directout.gui.prodigy.dsp.sumbus;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspLevelsPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class ProdigyDspBusLevelsPane<T extends FaderWithPlugins<?>> extends ProdigyDspLevelsPane<T> {

    public ProdigyDspBusLevelsPane(ProdigyHome home) {

        super(home);
    }

    @Override
    protected void buildButtonsPane() {

        DSPBusses32Btn busses32Btn = new DSPBusses32Btn(virtualDeviceFX);

        buttonsBox.setAlignment(Pos.BOTTOM_CENTER);

        Pane specificButtonsPane = buildSpecificButtons();

        // The specific pane absorbs all spare height, which keeps the 17-32 toggle pushed to the
        // bottom of the box.
        VBox.setVgrow(specificButtonsPane, Priority.ALWAYS);

        buttonsBox.getChildren().addAll(specificButtonsPane, busses32Btn);
    }

    protected abstract Pane buildSpecificButtons();

    @Override
    protected PropertyFX getDsp32VisibleProperty() {

        return virtualDeviceFX.getGuiProperty("dspBusses32Visible");
    }
}
