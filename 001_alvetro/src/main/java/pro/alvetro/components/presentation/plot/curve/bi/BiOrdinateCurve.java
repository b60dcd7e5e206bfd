/*
 * Passes one abscissa type and two ordinate types to PlotCurve's three-argument constructor, so
 * subclasses describe a curve with two value axes over one abscissa.
 */
package pro.alvetro.components.presentation.plot.curve.bi;

import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class BiOrdinateCurve extends PlotCurve {

    public BiOrdinateCurve(PlotAxisType abscissaType, PlotAxisType firstOrdinateType, PlotAxisType secondOrdinateType) {
        super(abscissaType, firstOrdinateType, secondOrdinateType);
    }

}
