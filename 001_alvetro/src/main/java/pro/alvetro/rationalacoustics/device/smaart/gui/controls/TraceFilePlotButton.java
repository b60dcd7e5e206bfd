/*
 * Base class for trace-file toggle buttons that add or remove a trace file's curve on a plot. The
 * constructor stores the plot, facade and peer array as named parameters. setup reads them back
 * and fetches the curve handler and converter. linkToProperties must run after setup because it
 * uses those fields; it ties the facade's plotted flag to registering or unregistering the
 * converted measurement. Subclasses override the plotted accessors to point at their own view
 * flag.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.measurement.MeasurementCurveHandler;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;

public abstract class TraceFilePlotButton<T extends TraceFileFacade> extends DefaultOnOffLed {

    @DefaultListenable
    protected BooleanProperty plottedProperty;

    protected T traceFileFacade;
    protected TraceFilePlotButton<T>[] peers;

    protected Plot plot;
    protected PlotCurve plotCurve;

    protected MeasurementCurveHandler curveHandler;

    protected SmaartMeasurementConverter converter;

    public TraceFilePlotButton(VirtualDeviceFX virtualDeviceFX, Plot plot, TraceFileFacade traceFileFacade, TraceFilePlotButton<T>[] peers) {
        // These names are the keys setup reads back through getParameters, so both places must use
        // the same spelling.
        super(virtualDeviceFX, new DefaultControlParameter("plot", plot), new DefaultControlParameter("traceFileFacade", traceFileFacade), new DefaultControlParameter("peers", peers));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // Subclasses install their own mouse-click handlers in linkToProperties, so the standard
        // listeners are removed first.
        removeStandardTextListener();
        removeStandardClickListener();

        this.traceFileFacade = (T) getParameters().get("traceFileFacade");
        this.plot = (Plot) getParameters().get("plot");
        this.peers = (TraceFilePlotButton<T>[]) getParameters().get("peers");

        curveHandler = MeasurementCurveHandler.getInstance(plot);
        converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        plottedProperty = traceFileFacade.plottedProperty();

        // Each change converts the trace file to a new Measurement. plotCurve keeps the curve from
        // the last registration and is not reset when the curve is unregistered.
        InvalidationListener plottedListener = observable -> {

            if (plottedProperty.get()) {

                Measurement measurement = converter.traceFileToMeasurement(traceFileFacade);
                plotCurve = curveHandler.registerCurve(measurement);
            } else {

                // nothing registered yet, nothing to remove
                if(Objects.isNull(curveHandler.getMeasurementPlotMap()) || curveHandler.getMeasurementPlotMap().isEmpty()) return;

                Measurement measurement = converter.traceFileToMeasurement(traceFileFacade);
                curveHandler.unregisterCurve(measurement);
            }
        };

        // Applies the current flag once, because the listener added next only reacts to later
        // changes.
        plottedListener.invalidated(null);

        plottedProperty.addListener(plottedListener);
    }

    public boolean isPlotted() {
        return plottedProperty.get();
    }

    public BooleanProperty plottedProperty() {
        return plottedProperty;
    }

    /**
     * Subclasses redirect this to their own view flag; this base version sets the facade's
     * whole-curve flag.
     */
    public void setPlotted(boolean plottedProperty) {
        this.plottedProperty.set(plottedProperty);
    }
}
