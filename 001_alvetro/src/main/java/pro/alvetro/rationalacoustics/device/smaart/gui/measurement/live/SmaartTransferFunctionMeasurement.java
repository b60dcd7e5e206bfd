/*
 * Presents a live transfer function measurement backed by a TransferFunctionMeasurementFacade. The
 * constructor seeds empty point series, stores the facade, then calls initMeasurement, which binds
 * name, active state and color to the facade and fixes the type as TRANSFER. setActive writes
 * through the facade because activeProperty is bound, and subclasses change the setup by
 * overriding initMeasurement.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class SmaartTransferFunctionMeasurement extends Measurement {

    private final TransferFunctionMeasurementFacade transferFunctionMeasurementFacade;

    public SmaartTransferFunctionMeasurement(MeasurementManager measurementManager, TransferFunctionMeasurementFacade transferFunctionMeasurementFacade) {
        super(measurementManager);
        // Seeds four empty series so getPoints has four entries from the start; this step does not
        // touch the facade, which is not stored yet.
        List<List<Double>> defaultPoints = new ArrayList<>();
        defaultPoints.add(new ArrayList<>());
        defaultPoints.add(new ArrayList<>());
        defaultPoints.add(new ArrayList<>());
        defaultPoints.add(new ArrayList<>());
        setPoints(defaultPoints);
        this.transferFunctionMeasurementFacade = transferFunctionMeasurementFacade;
        initMeasurement();
    }

    public TransferFunctionMeasurementFacade getTransferFunctionMeasurementFacade() {
        return transferFunctionMeasurementFacade;
    }

    public void setActive(boolean active) {
        transferFunctionMeasurementFacade.setActive(active);
    }

    /**
     * Called from the constructor, so an override runs during construction and can rely only on
     * fields assigned before the call, such as the facade; a null facade color falls back to sky
     * blue.
     */
    protected void initMeasurement() {
        nameProperty().bind(transferFunctionMeasurementFacade.measurementNameProperty());
        setMeasurementType(Measurement.Type.TRANSFER);
        setDescription("Transfer Function Measurement");
        liveProperty().set(true);
        activeProperty().bind(transferFunctionMeasurementFacade.activeProperty());
        colorProperty().bind(Bindings.createObjectBinding(() -> {
            if (Objects.isNull(transferFunctionMeasurementFacade.getColor())) {
                return Color.SKYBLUE;
            }
            int red = (int) transferFunctionMeasurementFacade.getColor().getRed();
            int green = (int) transferFunctionMeasurementFacade.getColor().getGreen();
            int blue = (int) transferFunctionMeasurementFacade.getColor().getBlue();
            return Color.rgb(red, green, blue);
        },transferFunctionMeasurementFacade.colorProperty()));
    }
}
