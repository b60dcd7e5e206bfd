/*
 * Toggle button labelled IR that adds or removes a transfer-function measurement's
 * impulse-response curve on a plot. Its setup does not call super.setup. Instead it reads the
 * facade, plot and peers from the control parameters and gets the curve handler and the converter
 * itself. The facade's impulsePlottedProperty holds the state, and its listener converts the
 * facade to a measurement, then registers or unregisters that curve. A primary click toggles the
 * state, and Alt plus a primary click sets every peer.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.measurement.MeasurementCurveHandler;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;

public class ImpulsePlotButton extends MeasurementPlotButton<TransferFunctionMeasurementFacade> {

    public static final String IMPULSE = "IR";

    @DefaultListenable
    private BooleanProperty impulsePlottedProperty;

    public ImpulsePlotButton(VirtualDeviceFX virtualDeviceFX, Plot plot, TransferFunctionMeasurementFacade measurementFacade, MeasurementPlotButton<TransferFunctionMeasurementFacade>[] peers) {
        super(virtualDeviceFX, plot, measurementFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The standard text listener is removed before the fixed IR text is set.
        removeStandardTextListener();
        measurementFacade = (TransferFunctionMeasurementFacade) getParameters().get("facade");
        plot = ((Plot) getParameters().get("plot"));
        // This is a raw array cast, so the parameter must hold a MeasurementPlotButton array or a
        // ClassCastException is thrown.
        peers = (MeasurementPlotButton[]) getParameters().get("peers");
        // The curve handler instance is looked up for this plot, and the converter for this
        // device.
        curveHandler = MeasurementCurveHandler.getInstance(plot);
        converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);

        setText(IMPULSE);
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        impulsePlottedProperty = measurementFacade.impulsePlottedProperty();
        InvalidationListener plottedListener = observable -> {
            // The conversion runs on every change, before the branch, so both registering and
            // unregistering work from a freshly converted measurement.
            Measurement measurement = converter.liveToLIRMeasurement(measurementFacade);
            if (impulsePlottedProperty.get()) {
                // The registered curve is kept in the inherited plotCurve field.
                plotCurve = curveHandler.registerCurve(measurement);
            } else {
                // With no map, or an empty one, there is nothing to remove. An example is the
                // first run below while the property is still false.
                if(Objects.isNull(curveHandler.getMeasurementPlotMap()) || curveHandler.getMeasurementPlotMap().isEmpty() ){
                    return;
                }
                curveHandler.unregisterCurve(measurement);
            }
        };
        // Runs once straight away, so a property that is already true registers the curve at link
        // time.
        plottedListener.invalidated(null);
        impulsePlottedProperty.addListener(plottedListener);

        setOnMouseClicked(event -> {
            // The new value is the inverse of the impulse state. With Alt held, each peer receives
            // it instead.
            boolean plotted = !impulsePlottedProperty.get();
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    for (MeasurementPlotButton<TransferFunctionMeasurementFacade> item : peers) {
                        item.setPlotted(plotted);
                    }
                } else {
                    impulsePlottedProperty.setValue(plotted);
                }
            }
        });
    }


    @Override
    public void updateStatus() {
        boolean b = impulsePlottedProperty.get();
        setSelected(b);
    }

    @Override
    public boolean isPlotted() {
        return impulsePlottedProperty.get();
    }

    /**
     * Returns the impulse property itself.
     */
    @Override
    public BooleanProperty plottedProperty() {
        return impulsePlottedProperty;
    }

    @Override
    public void setPlotted(boolean plottedProperty) {
        this.impulsePlottedProperty.set(plottedProperty);
    }
}
