package pro.alvetro.components.presentation.plot.mapper;

import java.util.function.DoubleUnaryOperator;

import pro.alvetro.components.presentation.plot.PlotCurve;

/**
 * A CurveValueMapper is a class implementing the DoubleUnaryOperator
 * to map values given to the axis, according to some specific logic,
 * for example the phase discontinuities for the phase axis.
 * This logic requires knowing information about the Plot, that's why we also provide a reference
 * to the curve.
 */
public abstract class CurveValueMapper implements DoubleUnaryOperator {

    /**
     * Subclasses read the curve on every call, so they see whichever plot holds it at that moment.
     */
    protected final PlotCurve curve;

    public CurveValueMapper(PlotCurve curve) {
        this.curve = curve;
    }

}
