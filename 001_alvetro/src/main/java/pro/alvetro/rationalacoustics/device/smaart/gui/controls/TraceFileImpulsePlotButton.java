/*
 * "IR" toggle button that adds or removes an impulse-response curve for a transfer-function trace
 * file. setup reads the facade, plot and peers from the named parameters itself and fetches the
 * curve handler and converter. linkToProperties does not call the parent's version. For a trace
 * file that is not averaged, a listener on the impulse flag does the work: when true, it converts
 * the trace file and registers the result; when false, it converts again and unregisters. An
 * averaged trace file gets no listener and no click handler, so the button only mirrors the flag.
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
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionTraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;

public class TraceFileImpulsePlotButton extends TraceFilePlotButton<TransferFunctionTraceFileFacade> {
    public static final String IMPULSE = "IR";
    @DefaultListenable
    private BooleanProperty impulsePlottedProperty;

    public TraceFileImpulsePlotButton(VirtualDeviceFX configurationView, Plot plot, TraceFileFacade traceFileFacade,
                                      TraceFilePlotButton<TransferFunctionTraceFileFacade>[] peers) {
        super(configurationView, plot, traceFileFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX configurationView) {
        removeStandardTextListener();

        // The "traceFileFacade" parameter must hold a TransferFunctionTraceFileFacade, or this
        // cast throws ClassCastException.
        traceFileFacade = (TransferFunctionTraceFileFacade) getParameters().get("traceFileFacade");
        plot = (Plot) getParameters().get("plot");
        // The raw array cast means the element type of the peers parameter is not checked here.
        peers = (TraceFilePlotButton[]) getParameters().get("peers");
        curveHandler = MeasurementCurveHandler.getInstance(plot);
        converter = SmaartMeasurementConverter.getInstance(configurationView);

        setText(IMPULSE);
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX configurationView) {
        // This is assigned before the averaged check, so updateStatus and the plotted overrides
        // also work for averaged trace files.
        impulsePlottedProperty = traceFileFacade.impulsePlottedProperty();
        if (!traceFileFacade.getTraceFile().isAveraged()) {
            InvalidationListener plottedListener = observable -> {
                if (impulsePlottedProperty.get()) {
                    Measurement measurement = converter.traceFileToLIRMeasurement(traceFileFacade);
                    // The registered curve is kept in the inherited plotCurve field.
                    plotCurve = curveHandler.registerCurve(measurement);
                } else {
                    // With a null or empty measurement map, no curve is registered, so the
                    // unregister step is skipped. This also covers the first run when the flag
                    // starts false.
                    if (Objects.isNull(curveHandler.getMeasurementPlotMap()) || curveHandler.getMeasurementPlotMap().isEmpty()) {
                        return;
                    }
                    // unregisterCurve receives a freshly converted measurement, not the object
                    // that was passed to registerCurve.
                    Measurement measurement = converter.traceFileToLIRMeasurement(traceFileFacade);
                    curveHandler.unregisterCurve(measurement);
                }
            };
            // If the flag is already true at link time, this first call registers the curve
            // immediately.
            plottedListener.invalidated(null);
            impulsePlottedProperty.addListener(plottedListener);

            setOnMouseClicked(event -> {
                // Example: with the impulse flag on, a primary Alt-click sets every peer off
                // through setPlotted. Clicks with other mouse buttons are ignored.
                boolean plotted = !impulsePlottedProperty.get();
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    if (event.isAltDown()) {
                        for (TraceFilePlotButton<TransferFunctionTraceFileFacade> item : peers) {
                            item.setPlotted(plotted);
                        }
                    } else {
                        impulsePlottedProperty.setValue(plotted);
                    }
                }
            });
        }
    }

    @Override
    public void updateStatus() {
        boolean plotted = impulsePlottedProperty.get();
        setSelected(plotted);
    }

    @Override
    public boolean isPlotted() {
        return impulsePlottedProperty.get();
    }

    @Override
    public BooleanProperty plottedProperty() {
        return impulsePlottedProperty;
    }

    /**
     * Routing setPlotted to the impulse flag means a peer's Alt-click triggers the register or
     * unregister listener above.
     */
    @Override
    public void setPlotted(boolean plottedProperty) {
        impulsePlottedProperty.set(plottedProperty);
    }
}
