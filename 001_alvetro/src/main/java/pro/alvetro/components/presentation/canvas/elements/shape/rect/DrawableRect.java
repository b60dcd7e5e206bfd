/*
 * A filled rectangle whose current width and height can change at runtime while the geometry it
 * was created with stays fixed. Drawing paints only the fill, at the local origin, using the
 * current size. The hit-test rectangle uses the current x and y but the original size. Width and
 * height are lazily created properties with a default of 1, and x and y are inherited.
 */
package pro.alvetro.components.presentation.canvas.elements.shape.rect;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;

public class DrawableRect extends StyleableDrawableElement {
    private static final double DEFAULT_WIDTH = 1;
    private static final double DEFAULT_HEIGHT = 1;

    /**
     * Final, so resizing through setWidth or setHeight never changes these; the events target
     * reads the original size from here.
     */
    private final double originalX;
    private final double originalY;
    private final double originalWidth;
    private final double originalHeight;

    /**
     * Null until a value other than 1 is stored or the property is requested.
     */
    private DoubleProperty widthProperty;
    private DoubleProperty heightProperty;

    public DrawableRect(double originalX, double originalY, double originalWidth, double originalHeight) {
        this.originalX = originalX;
        this.originalY = originalY;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        // Position goes through the inherited setters, and the current size starts equal to the
        // original size.
        setX(originalX);
        setY(originalY);
        setWidth(originalWidth);
        setHeight(originalHeight);
    }

    public DrawableRect(Rectangle2D rectangle2D) {
        this(rectangle2D.getMinX(), rectangle2D.getMinY(), rectangle2D.getWidth(), rectangle2D.getHeight());
    }

    /**
     * Copies the original geometry field by field and carries over the current width and height.
     * Everything else comes from the superclass copy constructor.
     */
    public DrawableRect(DrawableRect drawableRect) {
        super(drawableRect);
        originalX = drawableRect.getOriginalX();
        originalY = drawableRect.getOriginalY();
        originalWidth = drawableRect.getOriginalWidth();
        originalHeight = drawableRect.getOriginalHeight();
        setWidth(drawableRect.getWidth());
        setHeight(drawableRect.getHeight());
    }

    public DoubleProperty widthProperty() {
        if (widthProperty == null) widthProperty = new SimpleDoubleProperty(DEFAULT_WIDTH);
        return widthProperty;
    }

    public double getWidth() {
        return widthProperty == null ? DEFAULT_WIDTH : widthProperty.get();
    }

    public void setWidth(double width) {
        // For example, setWidth(1) on a new rect creates nothing and getWidth still returns 1,
        // while setWidth(25) creates the property. After that, every value is stored.
        // Double.compare treats NaN as different from 1, so NaN also creates the property.
        if (widthProperty != null || Double.compare(width, DEFAULT_WIDTH) != 0) widthProperty().set(width);
    }

    public DoubleProperty heightProperty() {
        if (heightProperty == null) heightProperty = new SimpleDoubleProperty(DEFAULT_HEIGHT);
        return heightProperty;
    }

    public double getHeight() {
        return heightProperty == null ? DEFAULT_HEIGHT : heightProperty.get();
    }

    public void setHeight(double height) {
        if (heightProperty != null || Double.compare(height, DEFAULT_HEIGHT) != 0) heightProperty().set(height);
    }

    public double getOriginalX() {
        return originalX;
    }

    public double getOriginalY() {
        return originalY;
    }

    public double getOriginalWidth() {
        return originalWidth;
    }

    public double getOriginalHeight() {
        return originalHeight;
    }

    @Override
    protected void drawElement(GraphicsContext gc) {
        // Only the fill is painted, starting at (0, 0) with the current width and height; x, y and
        // the stroke settings are not read here. Restoring the state keeps the fill colour from
        // reaching later elements.
        saveState(gc);

        gc.setFill(getFill());
        gc.fillRect(0, 0, getWidth(), getHeight());

        restoreState(gc);
    }

    @Override
    public Rectangle getEventsTarget() {
        return (Rectangle) super.getEventsTarget();
    }

    @Override
    public Node getInternalEventsTargetNode() {
        // Uses the current x and y but the original size, so the hit area does not shrink when the
        // drawn size changes. For example, an original width of 20 with the width set to 5 still
        // gives a target 20 wide.
        Rectangle rectangle = new Rectangle(getX(), getY(), getOriginalWidth(), getOriginalHeight());
        rectangle.setFill(Color.GREEN.deriveColor(1, 1, 1, 0.2));
        rectangle.setStroke(Color.RED);
        rectangle.setStrokeWidth(1);
        return rectangle;
    }

    @Override public DrawableRect createCopy() { return new DrawableRect(this); }
}
