/*
 * Draws a shape given as an SVG path string onto a canvas. Setting the string fires the string
 * property's invalidation hook, which parses it with SvgShapeParser into a list of drawing
 * features plus bounds, so parsing happens once per new value and not on every draw. drawElement
 * saves the context state, replays the features to build the current path, fills and strokes that
 * path, then restores the state. For event handling, an SVGPath node is built from the same
 * string, with a translucent green fill and a red outline. The fill rule and the shape string are
 * properties that are only created when first needed.
 */
package pro.alvetro.components.presentation.canvas.elements.shape;

import java.util.ArrayList;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.SVGPath;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.svg.parser.DrawingFeature;
import pro.alvetro.components.presentation.svg.parser.SvgShapeParser;

public class DrawableShape extends StyleableDrawableElement {
    private static final FillRule DEFAULT_FILL_RULE = FillRule.NON_ZERO;
    private static final String DEFAULT_SVG_SHAPE = "";

    /**
     * These properties stay null until a value other than the default is set or the property is
     * requested, so a shape left at its defaults allocates no property objects.
     */
    private ObjectProperty<FillRule> fillRuleProperty;
    private StringProperty SVGShapeProperty;

    /**
     * Written by the shape property's invalidation hook. These fields stay null until a shape
     * string other than the empty default has been set.
     */
    private ArrayList<DrawingFeature> features;
    private Rectangle2D bounds;

    public DrawableShape() { }
    public DrawableShape(String SvgShape) { setSVGShape(SvgShape); }
    /**
     * The superclass copies the style state. Setting the shape string then triggers a fresh parse,
     * which gives the copy its features and bounds.
     */
    public DrawableShape(DrawableShape drawableShape) {
        super(drawableShape);
        setFillRule(drawableShape.getFillRule());
        setSVGShape(drawableShape.getSVGShape());
    }

    public ObjectProperty<FillRule> fillRuleProperty() {
        if (fillRuleProperty == null) fillRuleProperty = new SimpleObjectProperty<>(DEFAULT_FILL_RULE);
        return fillRuleProperty;
    }

    public FillRule getFillRule() {
        return fillRuleProperty == null ? DEFAULT_FILL_RULE : fillRuleProperty.get();
    }

    /**
     * The property is created only if it already exists or the value differs from the default. For
     * example, setFillRule(NON_ZERO) on a new shape leaves the field null, and getFillRule still
     * returns NON_ZERO. A null argument throws NullPointerException while no property exists yet.
     */
    public void setFillRule(FillRule fillRule) {
        if (this.fillRuleProperty != null || !fillRule.equals(DEFAULT_FILL_RULE))
            fillRuleProperty().set(fillRule);
    }

    public StringProperty SVGShapeProperty() {
        if (SVGShapeProperty == null) {
            SVGShapeProperty = new SimpleStringProperty(DEFAULT_SVG_SHAPE) {
                // Called only when the stored string actually changes, so setting the same string
                // again does not parse it twice. getSVGShape reads the field, which is already
                // assigned by the time this runs.
                @Override protected void invalidated() {
                    SvgShapeParser parser = new SvgShapeParser(getSVGShape());
                    features = parser.getFeatures();
                    bounds = parser.getBounds();
                }
            };
        }
        return SVGShapeProperty;
    }

    public String getSVGShape() {
        return SVGShapeProperty == null ? DEFAULT_SVG_SHAPE : SVGShapeProperty.get();
    }

    public void setSVGShape(String SVGShape) {
        if (this.SVGShapeProperty != null || !SVGShape.equals(DEFAULT_SVG_SHAPE))
            SVGShapeProperty().set(SVGShape);
    }

    /**
     * Bounds come from the most recent parse and are null before any shape has been set.
     */
    public Rectangle2D getBounds() { return bounds; }

    /**
     * The features build the path on the context, and the fill and stroke calls paint it. Fill
     * comes first so the stroke lies on top, and a null fill or stroke skips that step.
     */
    private void drawShape(GraphicsContext gc) {
        for (DrawingFeature feature : features)
            feature.drawFeature(gc);

        if (getFill() != null) {
            gc.setFill(getFill());
            gc.fill();
        }

        if (getStroke() != null) {
            gc.setStroke(getStroke());
            gc.setLineWidth(getStrokeWidth());
            gc.stroke();
        }
    }

    @Override
    public void drawElement(GraphicsContext gc) {
        // Saving before and restoring after keeps the fill, stroke and line width set here from
        // carrying over to elements drawn later.
        saveState(gc);
        drawShape(gc);
        restoreState(gc);
    }

    @Override
    public SVGPath getEventsTarget() {
        return (SVGPath) super.getEventsTarget();
    }

    @Override
    public Node getInternalEventsTargetNode() {
        SVGPath svgPath = new SVGPath();
        svgPath.setContent(getSVGShape());
        svgPath.setFill(Color.GREEN.deriveColor(1, 1, 1, 0.2));
        svgPath.setStroke(Color.RED);
        svgPath.setStrokeWidth(1);
        return svgPath;
    }

    @Override public DrawableShape createCopy() { return new DrawableShape(this); }
}
