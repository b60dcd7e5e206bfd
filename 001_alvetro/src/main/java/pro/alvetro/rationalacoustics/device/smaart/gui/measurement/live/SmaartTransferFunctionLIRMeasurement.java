/*
 * Presents the live LIR view of a transfer function measurement: it reuses the parent's facade and
 * default point series but registers as type LIR with its own description, binding name, active
 * state and color to the same facade.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class SmaartTransferFunctionLIRMeasurement extends SmaartTransferFunctionMeasurement {

    public SmaartTransferFunctionLIRMeasurement(MeasurementManager manager, TransferFunctionMeasurementFacade transferFunctionMeasurementFacade) {
        super(manager, transferFunctionMeasurementFacade);
    }

    /**
     * Replaces the parent's setup entirely, so none of the parent's bindings are made; the parent
     * constructor calls this after storing the facade, so the getter is non-null here.
     */
    @Override
    protected void initMeasurement() {
        nameProperty().bind(getTransferFunctionMeasurementFacade().measurementNameProperty());
        setMeasurementType(Type.LIR);
        setDescription("Transfer Function LIR Measurement");
        liveProperty().set(true);
        activeProperty().bind(getTransferFunctionMeasurementFacade().activeProperty());
        colorProperty().bind(Bindings.createObjectBinding(() -> {
            if (Objects.isNull(getTransferFunctionMeasurementFacade().getColor())) {
                return Color.SKYBLUE;
            }
            int red = (int) getTransferFunctionMeasurementFacade().getColor().getRed();
            int green = (int) getTransferFunctionMeasurementFacade().getColor().getGreen();
            int blue = (int) getTransferFunctionMeasurementFacade().getColor().getBlue();
            return Color.rgb(red, green, blue);
        },getTransferFunctionMeasurementFacade().colorProperty()));
    }
}
