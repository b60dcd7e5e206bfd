package pro.alvetro.components.presentation.stagecomponent.managers.controls;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.measurement.MeasurementCurveHandler;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;

/**
 * Allows turning on/off plotting of a given {@link Measurement}.</p>
 *
 * @param <T> the self-referencing buttons, which are to be the peers of this button (see {@link #peers} field
 *            and {@link ManagerSpectrumPlotButton} for its usage in the code)
 */
public abstract class ManagerPlotButton<T extends ManagerPlotButton<T>> extends OnOffLed {
    /**
     * The button size.
     */
    protected static final double SIZE = 20.0;


    /**
     * Handles plotting and removing the curves to/from the given {@link Plot}, if requested.
     */
    protected final MeasurementCurveHandler handler;

    /**
     * Defines if a curve is plotted on the given {@link Plot}.
     */
    protected final BooleanProperty plotted;

    /**
     * The measurement.
     */
    protected final Measurement measurement;

    /**
     * The {@link PlotCurve} used for plotting curves corresponding to the given {@link #measurement}.
     */
    protected PlotCurve plotCurve;

    /**
     * The plot buttons, which are its peers.
     */
    protected final T[] peers;


    /**
     * Creates a plot button for the given measurement and chart and sets all optional peers.
     *
     * @param measurement the given measurement
     * @param plot        the given chart
     * @param peers       optional peers (pass {@code null} to have no peers)
     */
    public ManagerPlotButton(Measurement measurement, Plot plot, T[] peers) {
        super(SIZE);
        this.measurement = measurement;
        // Setting plotted to its current value does not invalidate it. So a curve is registered
        // once per change from false to true and unregistered once per change back.
        plotted = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPlottedChanged();
            }
        };
        // May be null when the button has no peers.
        this.peers = peers;

        // One handler per plot, shared by every button drawing to that plot.
        handler = MeasurementCurveHandler.getInstance(plot);

        // Clicks are routed only to the subclass's onClick.
        removeStandardClickListener();
        setOnMouseClicked((MouseEvent mouseEvent) -> onClick(mouseEvent));

        // Selected mirrors plotted and, being bound, cannot be set directly; the lit state changes
        // only through plotted.
        selectedProperty().bind(plottedProperty());
    }


    /**
     * Called when the button is clicked, implemented by subclasses.
     *
     * @param mouseEvent the mouse click event
     */
    protected abstract void onClick(MouseEvent mouseEvent);


    /**
     * Is curve of this measurement plotted.
     *
     * @return true if is curve plotted, false otherwise
     */
    public boolean isPlotted() {
        return plotted.get();
    }

    /**
     * Plotted property.
     *
     * @return plotted property
     */
    public BooleanProperty plottedProperty() {
        return plotted;
    }

    /**
     * Set plotted for this measurement.
     *
     * @param plotted is plotted
     */
    public void setPlotted(boolean plotted) {
        this.plotted.set(plotted);
    }

    /**
     * Called after the {@link #plotted} property is changed.
     */
    protected void onPlottedChanged() {
        boolean newPlotted = isPlotted();
        if (newPlotted) {
            registerCurve();
        } else {
           // Also clears plotCurve, so it is null whenever nothing is plotted.
           unregisterCurve();
        }
    }

    /**
     * Registers a curve for the measurement.
     */
    protected void registerCurve() {
        plotCurve = handler.registerCurve(measurement);
    }

    /**
     * Unregisters a curve for the measurement.
     */
    protected void unregisterCurve() {
        handler.unregisterCurve(measurement);
        plotCurve = null;
    }
}
