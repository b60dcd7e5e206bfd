/*
 * Draws a spectrum as adjacent filled bars, one per screen point, each reaching from the point's
 * clamped y down to the magnitude axis start. Bar edges lie halfway between neighbouring points;
 * the first bar is mirrored to the left, and the last bar extends to the right edge.
 */
package pro.alvetro.components.presentation.plot.drawing;

import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.plot.DrawingData;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Draw spectrum curve.
 */
public class SpectrumDrawingFunction extends DrawingFunction {

    /**
     * Constructor.
     *
     * @param curve {@link PlotCurve}.
     */
    public SpectrumDrawingFunction(PlotCurve curve) {
        super(curve);
    }

    @Override
    public void accept(GraphicsContext gc, DrawingData drawingData) {
        var points = drawingData.getPoints();
        if (points.size() < 2) {
            // We can't draw a spectrum for only one point or less.
            return;
        }

        var plot = drawingData.getPlot();
        var freqAxis = drawingData.getAbscissaAxis();
        var magAxis = drawingData.getOrdinateAxis();

        var leftLimit = plot.getXFromAxisValue(freqAxis, freqAxis.getEffectiveStartValue());
        var rightLimit = plot.getXFromAxisValue(freqAxis, freqAxis.getEffectiveEndValue());
        // Screen y grows downward, so the axis start gives the lower limit and the axis end gives
        // the upper one.
        var downLimit = plot.getYFromAxisValue(magAxis, magAxis.getEffectiveStartValue());
        var upLimit = plot.getYFromAxisValue(magAxis, magAxis.getEffectiveEndValue());

        var p = points.get(0);
        // Example: points at x=10 and x=20 give oldMid=15 and diff=5, so the first bar spans 5 to
        // 15 unless 5 lies left of leftLimit.
        var oldMid = (p.x + points.get(1).x) / 2.0;
        var diff = oldMid - p.x;
        var y = MathUtils.clamp(p.y, upLimit, downLimit);
        var x = p.x - diff;
        if (x < leftLimit) {
            x = leftLimit;
        }
        gc.fillRect(x, y, oldMid - x, downLimit - y);

        // Each middle bar spans from the previous midpoint to the midpoint with the next point;
        // oldMid carries the left edge forward.
        for (var i = 1; i < points.size() - 1; ++i) {
            var mid = (points.get(i).x + points.get(i + 1).x) / 2.0;
            p = points.get(i);
            y = MathUtils.clamp(p.y, upLimit, downLimit);
            gc.fillRect(oldMid, y, mid - oldMid, downLimit - y);

            oldMid = mid;
        }

        p = points.get(points.size() - 1);
        y = MathUtils.clamp(p.y, upLimit, downLimit);
        // The last bar always runs to the right edge of the frequency axis, however far the final
        // point is from it.
        gc.fillRect(oldMid, y, rightLimit - oldMid, downLimit - y);
    }
}
