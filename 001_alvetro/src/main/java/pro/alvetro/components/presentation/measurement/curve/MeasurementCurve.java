/*
 * Abstract plot curve tied to one Measurement: the axis types go straight to PlotCurve, and
 * subclasses use the measurement to bind their drawing colors.
 */
package pro.alvetro.components.presentation.measurement.curve;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/** Кривая измерения */
public abstract class MeasurementCurve extends PlotCurve {

    /**
     * Set once in the constructor and exposed through getMeasurement.
     */
    private final Measurement measurement;

    public MeasurementCurve(Measurement measurement, PlotAxisType abscissaType, PlotAxisType... ordinateTypes) {
        super(abscissaType, ordinateTypes);
        this.measurement = measurement;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

}
