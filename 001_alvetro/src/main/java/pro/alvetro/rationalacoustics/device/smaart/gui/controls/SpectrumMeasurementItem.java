/*
 * Spectrum measurement list item that adds a "Banding" label and a banding combo box to the item's
 * bottom grid. The constructor builds these controls, runs a type listener once, and then
 * registers it on the facade's type property, so the layout follows later type changes. Each run
 * first resets the bottom column constraints. It then lays out the banding row for type "spectrum"
 * or calls the average setup for "spectrum average". Any other type gets only the reset.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.InvalidationListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;

public class SpectrumMeasurementItem extends MeasurementItem<SpectrumMeasurementFacade> {
    private static final String BANDING = "Banding";
    private SpectrumItemBandingComboBox spectrumBandingComboBox;
    private Label octaveLabel = new Label(BANDING);

    public SpectrumMeasurementItem(VirtualDeviceFX configurationView, SpectrumMeasurementFacade measurementFacade, Plot plot) {
        super(configurationView, measurementFacade, plot);
        octaveLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");
        spectrumBandingComboBox = new SpectrumItemBandingComboBox(configurationView, measurementFacade);

        InvalidationListener typeListener = observable -> {
            String type = ((SpectrumMeasurementFacade) measurementFacade).getType();
            setupBottomColumnConstraints();

            // getType must not return null, since equals is called on it directly.
            if (type.equals("spectrum")) {
                setupSpectrumMeasurementItem();
            } else if (type.equals("spectrum average")) {
                setupAverageMeasurementItem();
            }
        };
        // Calling the listener once with a null observable applies the layout for the current type
        // right away; the listener never reads its argument.
        typeListener.invalidated(null);
        measurementFacade.typeProperty().addListener(typeListener);
    }

    private void setupSpectrumMeasurementItem() {
        // Row 1 holds the label in column 0, aligned left, and the combo box in column 1, aligned
        // right; each spans one cell.
        bottom.add(octaveLabel, 0, 1, 1, 1);
        GridPane.setHalignment(octaveLabel, HPos.LEFT);
        bottom.add(spectrumBandingComboBox, 1, 1, 1, 1);
        GridPane.setHalignment(spectrumBandingComboBox, HPos.RIGHT);
    }
}
