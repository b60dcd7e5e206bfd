/*
 * Curve plotting a measurement's magnitude, phase and coherence against one frequency axis.
 * Magnitude (width 2) and dashed phase take the measurement's color, while coherence is fixed red.
 * All three start disabled, so nothing is drawn until a caller passes a type to setDrawingEnabled.
 */
package pro.alvetro.components.presentation.measurement.curve;

import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/** Кривая измерения. */
public class MeasurementTransferFunctionCurve extends MeasurementCurve {

    public MeasurementTransferFunctionCurve(Measurement measurement) {
        super(measurement, PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE, PlotAxisType.PHASE, PlotAxisType.COHERENCE);
        {// Настройки отрисовки АЧХ
            DrawingParameters magnitudeParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
            magnitudeParameters.setLineWidth(2);
            magnitudeParameters.lineFillProperty().bind(measurement.colorProperty());
        }
        {// Настройки отрисовки ФЧХ
            DrawingParameters phaseParameters = getDrawingParameters(PlotAxisType.PHASE);
            // The dash pattern tells phase apart from magnitude, which is drawn in the same color.
            phaseParameters.setLineDashes( new double[]{ 4D } );
            phaseParameters.lineFillProperty().bind(measurement.colorProperty());
        }
        {// Настройки отрисовки когерентности
            DrawingParameters coherenceParameters = getDrawingParameters(PlotAxisType.COHERENCE);
            // Set directly rather than bound, so coherence stays red whatever color the
            // measurement takes.
            coherenceParameters.setLineFill( Color.RED );
        }
        setDrawingEnabled(PlotAxisType.MAGNITUDE, false);
        setDrawingEnabled(PlotAxisType.PHASE, false);
        setDrawingEnabled(PlotAxisType.COHERENCE, false);
    }

}
