/*
 * Levels pane for DSP busses that fills the inherited buttons box with subclass-specific buttons
 * above a shared toggle for busses 17-32. The toggle and getDsp32VisibleProperty both use the GUI
 * property "dspBusses32Visible", so the button and the pane work on one shared state.
 */
package pro.alvetro.directout.gui.prodigy.dsp.sumbus;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspLevelsPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class ProdigyDspBusLevelsPane<T extends FaderWithPlugins<?>> extends ProdigyDspLevelsPane<T> {

    public ProdigyDspBusLevelsPane(DeviceHome home) {
        super(home);
    }

    @Override
    protected void buildButtonsPane() {
        DSPBusses32Btn busses32Btn = new DSPBusses32Btn(virtualDeviceFX);
        buttonsBox.setAlignment(Pos.BOTTOM_CENTER);
        Pane specificButtonsPane = buildSpecificButtons();
        // The specific pane takes all spare height, which pushes the bus toggle down to the bottom
        // of the box.
        VBox.setVgrow(specificButtonsPane, Priority.ALWAYS);
        buttonsBox.getChildren().addAll(
                specificButtonsPane,
                busses32Btn);
    }

    @Override
    protected PropertyFX getDsp32VisibleProperty() {
        return virtualDeviceFX.getGuiProperty("dspBusses32Visible");
    }

    /**
     * Subclasses return the pane placed above the bus toggle.
     */
    protected abstract Pane buildSpecificButtons();

}
