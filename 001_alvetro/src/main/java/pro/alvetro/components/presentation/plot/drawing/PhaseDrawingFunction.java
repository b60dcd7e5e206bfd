package pro.alvetro.components.presentation.plot.drawing;

import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.plot.DrawingData;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Draw phase curve.
 */
public class PhaseDrawingFunction extends DrawingFunction {

    /**
     * Constructor.
     *
     * @param curve {@link PlotCurve}.
     */
    public PhaseDrawingFunction(PlotCurve curve) {
        super(curve);
    }

    @Override
    public void accept(GraphicsContext gc, DrawingData drawingData) {
        var phasePoints = drawingData.getPoints();

        // Nothing to draw without points
        if (phasePoints.size() == 0) {
            return;
        }

        var phaseAxis = drawingData.getOrdinateAxis();
        var plot = drawingData.getPlot();
        var plotArea = plot.getPlotArea();

        var notValidY = plot.getYFromAxisValue(phaseAxis, 900000.0);
        var upLimit = plotArea.getMinY();
        var zero = plot.getYFromAxisValue(phaseAxis, 0.0);
        var downLimit = plotArea.getMaxY();
        // This is the pixel height of 200 axis units, so 2 pixels per unit gives 400. It is
        // positive because screen y grows downward.
        var difference = plot.getYFromAxisValue(phaseAxis, -100.0) - plot.getYFromAxisValue(phaseAxis, 100.0);

        var p = phasePoints.get(0);
        var x = p.x;
        var y = MathUtils.clamp(p.y, upLimit, downLimit);
        // prev holds the last valid clamped y. Invalid points skip the update below.
        var prev = y;

        gc.beginPath();
        gc.moveTo(x, y);

        for (var i = 1; i < phasePoints.size(); ++i) {
            p = phasePoints.get(i);
            x = p.x;

            // Skip invalid points
            if (p.y <= notValidY) {
                wasInvalid = true;
                continue;
            }

            y = MathUtils.clamp(p.y, upLimit, downLimit);

            if (wasInvalid) {
                wasInvalid = false;
                gc.moveTo(x, y);
            } else {
                // A zero crossing with a large jump is drawn as a wrap: the line runs to one plot
                // edge and resumes from the opposite one instead of crossing the plot.
                if (isPhaseRotation(prev, y, zero, difference)) {
                    // y < zero means the new point lies above zero on screen, so the old segment
                    // leaves through the bottom edge.
                    if (y < zero) {
                        gc.lineTo(x, downLimit);
                        gc.moveTo(x, upLimit);
                    } else {
                        gc.lineTo(x, upLimit);
                        gc.moveTo(x, downLimit);
                    }
                }

                gc.lineTo(x, y);
            }

            prev = y;
        }

        gc.stroke();
    }

    /**
     * Check if two points represent a phase rotation.
     *
     * @param prevValue   y of the first point.
     * @param currentValue  y of the second point.
     * @param zero zero y coordinate.
     * @param difference value's difference.
     * @return true if the curve crosses zero with a jump larger than the difference.
     */
    private boolean isPhaseRotation(double prevValue, double currentValue, double zero, double difference) {
        // Comparisons are strict, so a point exactly on zero never counts. With zero 200,
        // difference 400, prev 50 and current 480, the jump is 430 pixels and counts.
        var rotation = (prevValue < zero && currentValue > zero) ||
                       (prevValue > zero && currentValue < zero);
        var max = StrictMath.max(prevValue, currentValue);
        var min = StrictMath.min(prevValue, currentValue);

        return rotation && max - min > difference;
    }
}
