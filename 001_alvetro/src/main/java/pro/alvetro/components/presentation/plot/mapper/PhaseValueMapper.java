/*
 * Maps phase values into the phase axis's current start-to-end window by passing them to
 * MathUtils.clampWithRotation. A curve that is not yet attached to a plot gets the value back
 * unchanged, because there is no axis to read.
 */
package pro.alvetro.components.presentation.plot.mapper;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.domain.utils.MathUtils;

public class PhaseValueMapper extends CurveValueMapper {

    public PhaseValueMapper(PlotCurve curve) {
        super(curve);
    }

    @Override
    public double applyAsDouble(double operand) {
        Plot plot = curve.getPlot();
        if(plot == null) {
            return operand;
        }
        PlotAxis phaseAxis = plot.getAxis(PlotAxisType.PHASE);
        return MathUtils.clampWithRotation(operand, phaseAxis.getAxisStartValue(), phaseAxis.getAxisEndValue());
    }
}
