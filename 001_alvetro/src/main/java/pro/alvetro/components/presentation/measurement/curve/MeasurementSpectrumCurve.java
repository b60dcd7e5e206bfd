/*
 * Curve plotting a measurement's spectrum against frequency with the
 * FROM_CURVE_T0_NEGATIVE_INFINITY fill rule and a width-2 line, its area color following the
 * measurement's color.
 */
package pro.alvetro.components.presentation.measurement.curve;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.CurveFillRule;

/** Кривая спектра */
public class MeasurementSpectrumCurve extends MeasurementCurve {

    public MeasurementSpectrumCurve(Measurement measurement) {
        super(measurement, PlotAxisType.FREQUENCY, PlotAxisType.SPECTRUM);
        {// Настройки отрисовки спектра
            DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.SPECTRUM);
            drawingParameters.setFillRule(CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY);
            drawingParameters.setLineWidth(2);
            // Only the area fill follows the measurement's color here; the line color is not
            // touched by this constructor.
            drawingParameters.areaFillProperty().bind(measurement.colorProperty());
        }
    }

}
