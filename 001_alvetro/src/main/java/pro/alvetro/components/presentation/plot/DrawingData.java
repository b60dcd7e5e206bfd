/*
 * Immutable holder that groups a plot, its two axes, a list of curve points and a fill rule so
 * they can be passed together as one value. The constructor is package-private, so only code in
 * this package can build one.
 */
package pro.alvetro.components.presentation.plot;

import java.util.List;

import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.curve.CurveFillRule;
import pro.alvetro.components.presentation.plot.curve.CurvePoint;

public class DrawingData {

    private final Plot plot;
    private final PlotAxis abscissaAxis;
    private final PlotAxis ordinateAxis;
    private final List<CurvePoint> points;
    private final CurveFillRule fillRule;

    DrawingData(Plot plot, PlotAxis abscissaAxis, PlotAxis ordinateAxis, List<CurvePoint> points,
                CurveFillRule fillRule) {
        this.plot = plot;
        this.abscissaAxis = abscissaAxis;
        this.ordinateAxis = ordinateAxis;
        // The list reference is stored as given, so later changes made to that list through
        // another reference show up in getPoints.
        this.points = points;
        this.fillRule = fillRule;
    }

    public Plot getPlot() {
        return plot;
    }

    public PlotAxis getAbscissaAxis() {
        return abscissaAxis;
    }

    public PlotAxis getOrdinateAxis() {
        return ordinateAxis;
    }

    public List<CurvePoint> getPoints() {
        return points;
    }

    public CurveFillRule getFillRule() {
        return fillRule;
    }
}
