/*
 * Holds the styling settings for drawing a curve as JavaFX properties: stroke width, line colour,
 * area colour, dash pattern and fill rule. Each setting has a property accessor for binding or
 * listening, plus a plain setter and getter that read and write the same property. Every new
 * instance starts from the class defaults: width 1.0, a white line, a sky-blue area, no dash array
 * and the NONE fill rule. Nothing here validates values, so a negative width or a null colour is
 * stored as given.
 */
package pro.alvetro.components.presentation.plot;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.plot.curve.CurveFillRule;

public class DrawingParameters {

    private static final double DEFAULT_LINE_WIDTH = 1.0;
    /**
     * The default is null, meaning no dash array is stored at all, rather than an empty one.
     */
    private static final double[] DEFAULT_LINE_DASHES = null;
    private static final Color DEFAULT_AREA_FILL = Color.SKYBLUE;
    private static final Color DEFAULT_LINE_FILL = Color.WHITE;
    private static final CurveFillRule DEFAULT_FILL_RULE = CurveFillRule.NONE;

    private final DoubleProperty lineWidth;
    private final ObjectProperty<Color> lineFill;
    private final ObjectProperty<Color> areaFill;

    /**
     * The array is held by reference. Changing its elements in place later does not go through the
     * property's set, so listeners are not told about it.
     */
    private final ObjectProperty<double[]> lineDashes;
    private final ObjectProperty<CurveFillRule> fillRule;

    public DrawingParameters() {
        this.lineWidth = new SimpleDoubleProperty(DEFAULT_LINE_WIDTH);
        this.lineFill = new SimpleObjectProperty<>(DEFAULT_LINE_FILL);
        this.areaFill = new SimpleObjectProperty<>(DEFAULT_AREA_FILL);
        this.lineDashes = new SimpleObjectProperty<>(DEFAULT_LINE_DASHES);
        this.fillRule = new SimpleObjectProperty<>(DEFAULT_FILL_RULE);
    }

    public DoubleProperty lineWidthProperty() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth.set(lineWidth);
    }

    public double getLineWidth() {
        return lineWidth.get();
    }

    public ObjectProperty<Color> lineFillProperty() {
        return lineFill;
    }

    public void setLineFill(Color lineFill) {
        this.lineFill.set(lineFill);
    }

    public Color getLineFill() {
        return lineFill.get();
    }

    public ObjectProperty<Color> areaFillProperty() {
        return areaFill;
    }

    public void setAreaFill(Color areaFill) {
        this.areaFill.set(areaFill);
    }

    public Color getAreaFill() {
        return areaFill.get();
    }

    public ObjectProperty<double[]> lineDashesProperty() {
        return lineDashes;
    }

    /**
     * Because this takes varargs, calling it with no arguments stores an empty array, not null. To
     * get back to the null default, pass a null array explicitly.
     */
    public void setLineDashes(double... lineDashes) {
        this.lineDashes.set(lineDashes);
    }

    public double[] getLineDashes() {
        return lineDashes.get();
    }

    public ObjectProperty<CurveFillRule> fillRuleProperty() {
        return fillRule;
    }

    public void setFillRule(CurveFillRule fillRule) {
        this.fillRule.set(fillRule);
    }

    public CurveFillRule getFillRule() {
        return fillRule.get();
    }
}
