/*
 * Presents a live spectrum measurement whose name, active flag and color follow a
 * SpectrumMeasurementFacade through JavaFX bindings, while type, description and the live flag are
 * set once. The constructor stores the facade before calling initMeasurement because every binding
 * reads it.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;

public class SmaartSpectrumMeasurement extends Measurement {

    private final SpectrumMeasurementFacade spectrumMeasurementFacade;

    public SmaartSpectrumMeasurement(MeasurementManager manager, SpectrumMeasurementFacade spectrumMeasurementFacade) {
        super(manager);
        this.spectrumMeasurementFacade = spectrumMeasurementFacade;
        initMeasurement();

    }

    public SpectrumMeasurementFacade getSpectrumMeasurementFacade() {
        return spectrumMeasurementFacade;
    }

    /**
     * Writes to the facade rather than to activeProperty, which is bound and would reject a direct
     * set; the value returns here through the binding.
     */
    public void setActive(boolean active) {
        spectrumMeasurementFacade.setActive(active);
    }

    protected void initMeasurement() {
        nameProperty().bind(spectrumMeasurementFacade.measurementNameProperty());
        setMeasurementType(Type.SPECTRUM);
        setDescription("Spectrum Measurement");
        liveProperty().set(true);
        activeProperty().bind(spectrumMeasurementFacade.activeProperty());
        // Recomputed when the facade color changes; null shows sky blue, otherwise each channel is
        // truncated for Color.rgb, so 200.9 becomes 200.
        colorProperty().bind(Bindings.createObjectBinding(() -> {
            if (Objects.isNull(spectrumMeasurementFacade.getColor())) {
                return Color.SKYBLUE;
            }
            int red = (int) spectrumMeasurementFacade.getColor().getRed();
            int green = (int) spectrumMeasurementFacade.getColor().getGreen();
            int blue = (int) spectrumMeasurementFacade.getColor().getBlue();
            return Color.rgb(red, green, blue);
        },spectrumMeasurementFacade.colorProperty()));
    }

}
