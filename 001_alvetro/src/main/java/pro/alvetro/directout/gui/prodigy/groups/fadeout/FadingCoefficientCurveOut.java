/*
 * Sets the line style for the fade-out curve on the fading-shape plot: a 2 px light-blue line on
 * the linear time and gain axes, matching the light-blue OUT legend label. FadingBox supplies the
 * curve's function definition.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.mono.MonoOrdinateCurve;
import pro.alvetro.domain.utils.ColorManager;

public class FadingCoefficientCurveOut extends MonoOrdinateCurve {

    public FadingCoefficientCurveOut() {
        super(PlotAxisType.LINEAR_ABSCISSA, PlotAxisType.LINEAR_ORDINATE);

        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.LINEAR_ORDINATE);
        drawingParameters.setLineFill(ColorManager.lightBlue);
        drawingParameters.setLineWidth(2);

    }
}
