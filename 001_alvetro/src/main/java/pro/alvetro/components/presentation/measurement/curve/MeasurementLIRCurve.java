/*
 * Curve plotting a measurement's LIR against offset, drawn as a width-1 line whose color follows
 * the measurement's color.
 */
package pro.alvetro.components.presentation.measurement.curve;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/** Кривая LIR */
public class MeasurementLIRCurve extends MeasurementCurve {

    public MeasurementLIRCurve(Measurement measurement) {
        super(measurement, PlotAxisType.OFFSET, PlotAxisType.LIR);
        {// Настройки отрисовки LIR
            DrawingParameters magnitudeParameters = getDrawingParameters(PlotAxisType.LIR);
            magnitudeParameters.setLineWidth(1);
            // The binding keeps the line color in step with later color changes, and a bound
            // JavaFX property cannot also be set directly.
            magnitudeParameters.lineFillProperty().bind(measurement.colorProperty());
        }
    }

}
