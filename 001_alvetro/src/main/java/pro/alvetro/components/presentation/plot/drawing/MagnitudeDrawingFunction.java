/*
 * Draws a magnitude curve on a JavaFX canvas from the screen points in DrawingData. It builds a
 * single path, clamped vertically to the plot area, and lifts the pen across invalid points. It
 * then either strokes the path or closes it down to a baseline and fills it, depending on the fill
 * rule.
 */
package pro.alvetro.components.presentation.plot.drawing;

import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.plot.DrawingData;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Draw magnitude curve.
 */
public class MagnitudeDrawingFunction extends DrawingFunction {

    /**
     * Constructor.
     *
     * @param curve {@link PlotCurve}.
     */
    public MagnitudeDrawingFunction(PlotCurve curve) {
        super(curve);
    }

    @Override
    public void accept(GraphicsContext gc, DrawingData drawingData) {
        var magnitudePoints = drawingData.getPoints();

        // Nothing to draw without points
        if (magnitudePoints.size() == 0) {
            return;
        }

        var plot = drawingData.getPlot();
        var freqAxis = drawingData.getAbscissaAxis();
        var magAxis = drawingData.getOrdinateAxis();
        var startFrequency = freqAxis.getEffectiveStartValue();
        var endFrequency = freqAxis.getEffectiveEndValue();

        // Screen y of the axis value 900000.0; any later point whose y is at or above this on
        // screen (smaller or equal y) counts as invalid.
        var notValidY = plot.getYFromAxisValue(magAxis, 900000.0);
        var upLimit = plot.getPlotArea().getMinY();
        var zero = plot.getYFromAxisValue(magAxis, 0.0);
        var downLimit = plot.getPlotArea().getMaxY();

        // The first point is always drawn, clamped into the plot area, without the validity test.
        var p = magnitudePoints.get(0);
        var y = MathUtils.clamp(p.y, upLimit, downLimit);
        gc.beginPath();
        gc.moveTo(p.x, y);
        for (var i = 1; i < magnitudePoints.size(); ++i) {
            p = magnitudePoints.get(i);

            if (p.y <= notValidY) {
                // wasInvalid is an instance field, so a trailing invalid run in one call still
                // makes the next call's first valid point start with moveTo.
                wasInvalid = true;
            } else {
                y = MathUtils.clamp(p.y, upLimit, downLimit);

                // After a gap the pen is moved rather than drawn, so no segment joins across the
                // invalid points.
                if (wasInvalid) {
                    wasInvalid = false;
                    gc.moveTo(p.x, y);
                } else {
                    gc.lineTo(p.x, y);
                }
            }

            gc.lineTo(p.x, y);
        }

        switch (drawingData.getFillRule()) {
            // The stroke is made before the closing edges are added, so a selected curve's outline
            // leaves out the baseline and sides; the fill covers the area between the curve and
            // the zero line.
            case FROM_CURVE_TO_ZERO -> {
                gc.lineTo(plot.getXFromAxisValue(freqAxis, endFrequency), zero);
                if (curve.isSelected()) {
                    gc.stroke();
                }
                gc.lineTo(plot.getXFromAxisValue(freqAxis, startFrequency), zero);
                gc.closePath();
                gc.fill();
            }
            case FROM_CURVE_T0_NEGATIVE_INFINITY -> {
                // Same as above, but the filled area reaches down to the bottom edge of the plot
                // area.
                gc.lineTo(plot.getXFromAxisValue(freqAxis, endFrequency), downLimit);
                if (curve.isSelected()) {
                    gc.stroke();
                }
                gc.lineTo(plot.getXFromAxisValue(freqAxis, startFrequency), downLimit);
                gc.closePath();
                gc.fill();
            }
            case NONE -> {
                gc.stroke();
            }
        }
    }
}
