/*
 * Fits an Apache Commons Math interpolator to a set of points and samples it. setPoints can map x
 * to log10 and keep only the points between min and max before fitting, and valueAt applies the
 * same mapping before it evaluates. reset installs a flat zero curve over [0, 1]. Queries outside
 * the fitted domain [start, end] return the out-of-range value instead of extrapolating.
 */
package pro.alvetro.components.presentation.plot.interpolator;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.UnivariateInterpolator;

import pro.alvetro.domain.utils.Pair;

public class CurveInterpolator {

    /**
     * Domain of the placeholder curve built by reset; START is also its y value, so that curve is
     * flat at zero.
     */
    private static final double START = 0;

    private static final double END = 1;

    private final UnivariateInterpolator interpolator;

    private final double outOfRange;

    private final boolean logarithmic;

    /**
     * Stored as log10 in logarithmic mode so it compares directly with transformed x;
     * Double.MIN_VALUE means no lower limit.
     */
    private final double min;

    private final double max;

    private double start;

    private double end;

    private int size;

    private UnivariateFunction function;

    public CurveInterpolator(UnivariateInterpolator interpolator, double outOfRangeValue, boolean logarithmic, double min, double max) {
        this.interpolator = interpolator;
        this.outOfRange = outOfRangeValue;
        this.logarithmic = logarithmic;
        if(logarithmic) {
            // The sentinels are kept untransformed so limitRange and setPoints still recognise
            // them; for example, min 10 becomes 1.
            this.min = min == Double.MIN_VALUE ? min : StrictMath.log10(min);
            this.max = max == Double.MAX_VALUE ? max : StrictMath.log10(max);
        } else {
            this.min = min;
            this.max = max;
        }
        reset();
    }

    public CurveInterpolator(UnivariateInterpolator interpolator, double outOfRangeValue, boolean logarithmic) {
        this(interpolator, outOfRangeValue, logarithmic, Double.MIN_VALUE, Double.MAX_VALUE);
    }

    public void reset() {
        this.start = START;
        this.end = END;
        this.size = 2;
        this.function = interpolator.interpolate(new double[]{START, END}, new double[]{START, START});
    }

    /**
     * Log mode example: points at x 10 to 1000 give start 1 and end 3, so valueAt(100) evaluates
     * at 2 while valueAt(5000) returns outOfRange.
     */
    public double valueAt(double x) {
        if(logarithmic) {
            x = StrictMath.log10(x);
        }
        if(x >= start && x <= end) {
            return function.value(x);
        }
        return outOfRange;
    }

    /**
     * Drops each x that equals the one just before it and keeps the first of a run: x [1, 2, 2, 3]
     * keeps indices 0, 1 and 3.
     */
    protected Pair<double[], double[]> deleteDuplicates(double[] xValues, double[] yValues) {
        ArrayList<Integer> toRemove = new ArrayList<>();
        double old = xValues[0];
        for(int i = 1; i < xValues.length; i++) {
            double x = xValues[i];
            if(x == old) {
                toRemove.add(i);
            }
            old = x;
        }

        int len = xValues.length-toRemove.size();
        double[] newX = new double[len];
        double[] newY = new double[len];
        for(int i = 0, j = 0; i < xValues.length; i++) {
            if(!toRemove.contains(i)) {
                newX[j] = xValues[i];
                newY[j] = yValues[i];
                j++;
            }
        }

        return new Pair<>(newX, newY);
    }

    /**
     * Expects ascending x and keeps the slice from the first x at or above min to the last x at or
     * below max: x [1, 2, 3, 4] with min 1.5 and max 3.5 keeps [2, 3].
     */
    private Pair<double[], double[]> limitRange(double[] xValues, double[] yValues) {

        int startIndex = 0;
        int endIndex = xValues.length-1;
        if(min != Double.MIN_VALUE) {
            for(int i = 0; i < xValues.length; i++) {
                if(xValues[i] >= min) {
                    startIndex = i;
                    break;
                }
            }
        }

        if(max != Double.MAX_VALUE) {
            for(int i = xValues.length-1; i >= 0; i--) {
                if(xValues[i] <= max) {
                    endIndex = i;
                    break;
                }
            }
        }

        int size = endIndex-startIndex+1;
        double[] x = new double[size];
        double[] y = new double[size];
        System.arraycopy(xValues, startIndex, x, 0, size);
        System.arraycopy(yValues, startIndex, y, 0, size);

        return new Pair<>(x, y);
    }

    public void setPoints(double[] xValues, double[] yValues) {
        // Fewer than two points or mismatched lengths discard the previous curve and fall back to
        // the zero placeholder.
        if(xValues.length < 2 || xValues.length != yValues.length) {
            reset();
        } else {
            if(logarithmic) {
                // toArray keeps encounter order, so each transformed x stays paired with its y
                // despite the parallel map.
                xValues = Arrays.stream(xValues).parallel().map(StrictMath::log10).toArray();
            }

            double[] x;
            double[] y;
            if(min == Double.MIN_VALUE && max == Double.MAX_VALUE) {
                x = xValues;
                y = yValues;
            } else {
                Pair<double[], double[]> pair = limitRange(xValues, yValues);
                x = pair.getKey();
                y = pair.getVal();
            }

            start = x[0];
            end = x[x.length-1];
            size = x.length;

            function = interpolator.interpolate(x, y);
        }
    }

    public int getSize() {
        return size;
    }

}
