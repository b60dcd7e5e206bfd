package pro.alvetro.components.presentation.stagecomponent.managers.controls;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.measurement.MeasurementCurveHandler;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A lamp for the inverted status of the curves of a given {@link Measurement} on a given {@link Plot}.
 * Clicking the lamp toggles whether the curves of the measurement are drawn inverted; the lamp is lit
 * when the curves are inverted and dark otherwise.</p>
 */
public class ManagerInvertedLed extends DefaultOnOffLed {
    /**
     * Parameter keys used by the constructor and read back in setup and linkToProperties; the
     * names must match on both sides.
     */
    private static final String PARAMETER_MEASUREMENT = "measurement";
    private static final String PARAMETER_PLOT = "plot";


    /**
     * Defines if a curve is plotted on the given {@link Plot}.
     */
    protected BooleanProperty plotted;
    /**
     * The measurement.
     */
    protected Measurement measurement;
    /**
     * The {@link PlotCurve} used for plotting curves corresponding to the given {@link #measurement}.
     */
    protected PlotCurve plotCurve;
    /**
     * Handles plotting and removing the curves to/from the given {@link Plot}, if requested.
     */
    protected MeasurementCurveHandler handler;
    /**
     * Defines if the curves corresponding to the measurement are plotted inverted.
     */
    @DefaultListenable
    protected BooleanProperty inverted;


    /**
     * Creates the inverted manager LED with the given measurement and the plot, which
     * the curves corresponding to the measurement are drawn to.
     *
     * @param measurement the given measurement
     * @param plot        the plot to which the curves under interest are drawn to
     */
    public ManagerInvertedLed(Measurement measurement, Plot plot) {
        // The measurement and plot travel as named parameters and are only read once setup and
        // linkToProperties run.
        super(null, 20.0, new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_MEASUREMENT, measurement),
                new DefaultControlParameter(PARAMETER_PLOT, plot),
        });
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Both properties exist only after setup, so updateStatus and any click must not come
        // before it.
        inverted = new SimpleBooleanProperty(false);
        plotted = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Runs on each change of plotted, including changes coming through the binding set
                // on click, and registers or unregisters the curve.
                onPlottedChanged();
            }
        };

        measurement = (Measurement) getParameters().get(PARAMETER_MEASUREMENT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Plot plot = (Plot) getParameters().get(PARAMETER_PLOT);
        // One handler per plot; registerCurve and unregisterCurve depend on it, so this must run
        // before the first click.
        handler = MeasurementCurveHandler.getInstance(plot);

        setOnMouseClicked(mouseEvent -> {
            // A curve is registered lazily on the first click, and again after unregisterCurve has
            // cleared it. Binding again moves inverted to the new curve.
            if (plotCurve == null) {
                registerCurve();
                inverted.bind(plotCurve.invertedProperty());
            }
            // Each click flips the curve's inverted flag; the lamp follows through the inverted
            // binding.
            boolean toSet = !plotCurve.isInverted();
            plotCurve.setInverted(toSet);
            if (toSet) {
                BooleanProperty mag = plotCurve.drawingEnabledProperty(PlotAxisType.MAGNITUDE);
                BooleanProperty pha = plotCurve.drawingEnabledProperty(PlotAxisType.PHASE);
                BooleanProperty cho = plotCurve.drawingEnabledProperty(PlotAxisType.COHERENCE);
                // Keeps plotted true while any of magnitude, phase or coherence drawing is enabled
                // or the curve is inverted. Once all are false, plotted drops and the curve is
                // unregistered.
                plottedProperty().bind(mag.or(pha).or(cho).or(plotCurve.invertedProperty()));
            }
        });
    }


    /**
     * Updates the Led status: if the given measurement is inverted, then the Led is lit, otherwise it is not lit.
     */
    @Override
    public void updateStatus() {
        // Lit when the measurement's curve is inverted, dark otherwise.
        boolean selected = inverted.get();
        setSelected(selected);
    }


    /**
     * Is curve of this measurement plotted.
     *
     * @return {@code true} if is curve plotted, {@code false} otherwise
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
            unregisterCurve();
            // Plotted stops following the drawing flags after the curve is gone; the next click
            // that inverts binds it again.
            plottedProperty().unbind();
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
