package pro.alvetro.components.presentation.plot.mapper;

import pro.alvetro.components.presentation.plot.PlotCurve;

/**
 * This mapper returns the original value, it's used for
 * axis which values need no mapping.
 */
public class IdentityValueMapper extends CurveValueMapper {

    public IdentityValueMapper(PlotCurve curve) {
        super(curve);
    }

    /**
     * Never touches the curve, so it works before the curve is attached to a plot.
     */
    @Override
    public double applyAsDouble(double operand) {
        return operand;
    }
}
