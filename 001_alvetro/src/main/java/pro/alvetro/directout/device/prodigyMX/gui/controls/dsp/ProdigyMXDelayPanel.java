/*
 * Specialises the plugin delay panel for this device: after the base initialize it relabels the
 * unit label, puts a samples on/off button and a samples spinner into the main grid, and gives
 * three spinners one shared width. Each delay facade change rebinds those controls, dims the panel
 * while the channel is unusable at the current clock range, and for group facades adds a disable
 * overlay once. dispose releases every binding before the base class does. initialize has to run
 * before any facade change, because onDelayFacadeChanged uses the controls it creates without null
 * checks.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.PluginDelayPanel;
import pro.alvetro.components.presentation.delay.controls.SamplesOnOffButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.pane.ProdigyMXGroupDelayDisablePane;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.spinner.ProdigyMXSamplesDelaySpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXDelayPanel extends PluginDelayPanel {

    protected SamplesOnOffButton samplesOnOffButton;
    protected ProdigyMXSamplesDelaySpinner samplesDelaySpinner;
    protected ProdigyMXGroupDelayDisablePane groupDisablePane;

    public ProdigyMXDelayPanel(VirtualDeviceFX virtualDeviceFX, DelayFacade delay) {
        super(virtualDeviceFX, delay);
    }

    public ProdigyMXDelayPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    @FXML
    protected void initialize() {
        super.initialize();
        u1Label.setText("Samples");

        samplesOnOffButton = new SamplesOnOffButton(virtualDeviceFX);
        // The button is wrapped in a StackPane and swapped in for whatever node sits at grid
        // position (1, 5).
        GridPaneUtilities.replaceNode(mainGrid, new StackPane(samplesOnOffButton), 1, 5);

        samplesDelaySpinner = new ProdigyMXSamplesDelaySpinner(virtualDeviceFX);

        // One preferred width of 90 keeps the samples, meters and milliseconds spinners the same
        // size.
        final var prefWidth = 90.0;
        samplesDelaySpinner.setPrefWidth(prefWidth);
        metersDelaySpinner.setPrefWidth(prefWidth);
        millisecondsDelaySpinner.setPrefWidth(prefWidth);

        // Unlike the button, this call also passes the span arguments 2 and 1.
        GridPaneUtilities.replaceNode(mainGrid, new StackPane(samplesDelaySpinner), 0, 6, 2, 1);
    }

    @Override
    protected void onDelayFacadeChanged() {
        super.onDelayFacadeChanged();

        final var delayFacade = getDelayFacade();
        // These run on every change, including a null facade, so the controls drop the previous
        // facade's bindings.
        samplesOnOffButton.changeBindings(delayFacade);
        samplesDelaySpinner.changeBindings(delayFacade);

        // Stays null unless the new facade is a group, so a non-group facade unbinds the overlay
        // below.
        ProdigyMXDelayFacade castFacade = null;
        if (delayFacade != null) {

            final var theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            final var clockFacade = theFacade.getClockFacade();
            // Delay channels from 32 upwards are unavailable in the FS_4 clock range
            final var pluginUnavailable = Bindings.createBooleanBinding(
                () -> {
                    // Channels numbered below 32 are available at any clock range: 31 gives false,
                    // and 32 gives true only while the range is FS_4.
                    if (delayFacade.getNumber() < 32) {
                        return false;
                    }

                    final var currentClockRange = clockFacade.getCurrentClockRangeStatus();
                    return Objects.equals(currentClockRange, ASMData.ClockRange.FS_4);
                },
                clockFacade.currentClockRangeStatusProperty()
            );

            // Dims to 0.45 while unavailable and shows 1.0 otherwise; binding again replaces the
            // previous facade's binding.
            opacityProperty().bind(Bindings.when(pluginUnavailable).then(0.45).otherwise(1.0));

            if (delayFacade.isGroup()) {

                castFacade = (ProdigyMXDelayFacade) delayFacade;
                // The overlay is created once and reused for later group facades; it is built on
                // the FX thread because adding it changes the scene graph.
                if (groupDisablePane == null) {
                    ThreadHelper.moveToFXThread(() -> {
                        groupDisablePane = new ProdigyMXGroupDelayDisablePane(virtualDeviceFX);
                        getChildren().add(groupDisablePane);
                    });
                }
            }
        } else {
            // Unbinding comes first because JavaFX throws when a bound property is set directly.
            opacityProperty().unbind();
            setOpacity(1.0);
        }

        if (groupDisablePane != null) {
            // Receives null for non-group or null facades, which clears the overlay's bindings.
            groupDisablePane.changeBindings(castFacade);
        }
    }

    @Override
    public void dispose() {
        opacityProperty().unbind();
        setOpacity(1.0);

        // The null checks cover a dispose before initialize, and an overlay that only exists after
        // a group facade has been shown.
        if (samplesOnOffButton != null) {
            samplesOnOffButton.changeBindings(null);
        }
        if (samplesDelaySpinner != null) {
            samplesDelaySpinner.changeBindings(null);
        }
        if (groupDisablePane != null) {
            groupDisablePane.changeBindings(null);
        }

        // The base class is disposed only after this panel's own bindings are released.
        super.dispose();
    }
}
