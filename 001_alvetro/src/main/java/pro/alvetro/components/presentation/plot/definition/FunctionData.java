/*
 * Holds a function given by discrete points as parallel arrays of x and y values; the list
 * constructor converts each list to a double array through ArraysUtils first.
 */
package pro.alvetro.components.presentation.plot.definition;

import java.util.List;

import pro.alvetro.domain.utils.ArraysUtils;

/**
 * Function data which could be <b>at least</b> discrete.
 */
public class FunctionData implements Cloneable {


    private final double[] xValues;

    private final double[] yValues;

    /**
     * The arrays themselves are stored, not copies, so the getters return the same arrays and
     * later changes to them show through.
     */
    public FunctionData(double[] xValues, double[] yValues) {
        this.xValues = xValues;
        this.yValues = yValues;
    }

    public FunctionData(List<Double> xValues, List<Double> yValues) {
        this(ArraysUtils.toDoubleArray(xValues), ArraysUtils.toDoubleArray(yValues));
    }

    public double[] getXValues() {
        return xValues;
    }

    public double[] getYValues() {
        return yValues;
    }

}
