/*
 * Pairs a colour with an open numeric interval, so callers can test whether a level falls inside
 * it and pick that colour.
 */
package pro.alvetro.components.presentation.util.cubicmeter;

import javafx.scene.paint.Color;

public class CubicMeterRange {

    private Color rangeColor;

    private double max;

    private double min;

    public CubicMeterRange(Color rangeColor, double max, double min) {
        this.rangeColor = rangeColor;
        this.max = max;
        this.min = min;
    }

    /**
     * Both bounds are exclusive: with min 1 and max 3, levels 1 and 3 return false and 2 returns
     * true; if min is not below max, nothing matches.
     */
    public boolean containsLevel(double level) {
        return max > level && min < level;
    }

    public Color getRangeColor() {
        return rangeColor;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public void setRangeColor(Color rangeColor) {
        this.rangeColor = rangeColor;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

}
