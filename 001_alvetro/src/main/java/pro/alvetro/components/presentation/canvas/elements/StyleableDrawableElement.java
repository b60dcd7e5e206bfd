package pro.alvetro.components.presentation.canvas.elements;

import java.util.Arrays;
import java.util.Objects;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.paint.Paint;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;

/**
 * The {@link StyleableDrawableElement} class is the abstract class
 * that contains the property of style.
 */
public abstract class StyleableDrawableElement extends DrawableElement {


    /**
     * The null Paint defaults also mark "unset": the fill and stroke properties treat a null
     * original as not yet recorded.
     */
    private static final Paint DEFAULT_FILL = null;
    private static final Paint DEFAULT_STROKE = null;
    private static final double DEFAULT_STROKE_WIDTH = 1.0;
    private static final double DEFAULT_STROKE_MITER_LIMIT = 10;
    private static final StrokeLineCap DEFAULT_STROKE_LINE_CAP = StrokeLineCap.SQUARE;
    private static final StrokeLineJoin DEFAULT_STROKE_LINE_JOIN = StrokeLineJoin.MITER;
    private static final double[] DEFAULT_DASH_ARRAY = null;
    private static final double DEFAULT_DASH_OFFSET = 0;
    private static final Paint DEFAULT_ORIGINAL_FILL = null;
    private static final Paint DEFAULT_ORIGINAL_STROKE = null;

    /**
     * The Fill property.
     */
    private ObjectProperty<Paint> fillProperty;
    /**
     * The Stroke property.
     */
    private ObjectProperty<Paint> strokeProperty;
    /**
     * The Stroke width property.
     */
    private DoubleProperty strokeWidthProperty;
    /**
     * The Stroke miter limit property.
     */
    private DoubleProperty strokeMiterLimitProperty;
    /**
     * The Stroke line cap property.
     */
    private ObjectProperty<StrokeLineCap> strokeLineCapProperty;
    /**
     * The Stroke line join property.
     */
    private ObjectProperty<StrokeLineJoin> strokeLineJoinProperty;
    /**
     * The Dash array property.
     */
    private ObjectProperty<double[]> dashArrayProperty;
    /**
     * The Dash offset property (0 as default).
     */
    private DoubleProperty dashOffsetProperty;
    /**
     * The Original fill property.
     */
    private ObjectProperty<Paint> originalFillProperty;
    /**
     * The Original stroke property.
     */
    private ObjectProperty<Paint> originalStrokeProperty;


    protected StyleableDrawableElement() {
    }

    /**
     * Original fill and stroke are not copied. The setFill and setStroke calls below record the
     * source's current fill and stroke as the copy's originals, when they are non-null.
     */
    protected StyleableDrawableElement(StyleableDrawableElement styleableDrawableElement) {
        super(styleableDrawableElement);
        this.setFill(styleableDrawableElement.getFill());
        this.setStroke(styleableDrawableElement.getStroke());
        this.setStrokeWidth(styleableDrawableElement.getStrokeWidth());
        this.setStrokeMiterLimit(styleableDrawableElement.getStrokeMiterLimit());
        this.setStrokeLineCap(styleableDrawableElement.getStrokeLineCap());
        this.setStrokeLineJoin(styleableDrawableElement.getStrokeLineJoin());
        // The array is passed by reference, so the copy and the source share one dash array
        // instance.
        this.setDashArray(styleableDrawableElement.getDashArray());
        this.setDashOffset(styleableDrawableElement.getDashOffset());
    }

    /**
     * The Fill property of this element.
     *
     * @return the {@link Paint} property
     */
    public ObjectProperty<Paint> fillProperty() {
        if (fillProperty == null) {
            // The first non-null fill that is set or bound while the original fill is still null
            // and unbound also becomes the original fill. Later changes leave the original alone.
            // Example: setFill(RED) then setFill(BLUE) leaves fill BLUE and original fill RED.
            // Setting null keeps the original null, so the next non-null fill is recorded as the
            // original.
            fillProperty = new SimpleObjectProperty<>(DEFAULT_FILL) {
                @Override
                public void bind(ObservableValue<? extends Paint> newObservable) {
                    super.bind(newObservable);
                    if (!originalFillProperty().isBound()) {
                        var originalFill = getOriginalFill();
                        if (originalFill == DEFAULT_ORIGINAL_FILL) {
                            // Binding links the original to the same observable, so the original
                            // follows every change of that source until it is unbound.
                            originalFillProperty().bind(newObservable);
                        }
                    }
                }

                @Override
                public void set(Paint v) {
                    super.set(v);
                    // Calling setOriginalFill before the first setFill keeps that value, because
                    // the fill only writes the original while it is still null.
                    if (!originalFillProperty().isBound()) {
                        var originalFill = getOriginalFill();
                        if (originalFill == DEFAULT_ORIGINAL_FILL) {
                            setOriginalFill(v);
                        }
                    }
                }
            };
        }
        return fillProperty;
    }

    /**
     * Gets the fill value that uses the property.
     *
     * @return the {@link #fillProperty() fill property}'s value
     */
    public Paint getFill() {
        // Properties are created lazily. Until then the getters return the defaults, so an
        // unstyled element allocates no property objects.
        return fillProperty == null ? DEFAULT_FILL : fillProperty.get();
    }

    /**
     * Sets the fill property to a new fill.
     *
     * @param fill the new fill
     */
    public void setFill(final Paint fill) {
        fillProperty().set(fill);
    }

    /**
     * The Stroke property of this element.
     *
     * @return the {@link Paint} property
     */
    public ObjectProperty<Paint> strokeProperty() {
        if (strokeProperty == null) {
            // Same rule as the fill, applied to the stroke and the original stroke.
            strokeProperty = new SimpleObjectProperty<>(DEFAULT_STROKE) {

                @Override
                public void bind(ObservableValue<? extends Paint> newObservable) {
                    super.bind(newObservable);
                    if (!originalStrokeProperty().isBound()) {
                        var originalStroke = getOriginalStroke();
                        if (originalStroke == DEFAULT_ORIGINAL_STROKE) {
                            originalStrokeProperty().bind(newObservable);
                        }
                    }
                }

                @Override
                public void set(Paint newValue) {
                    super.set(newValue);
                    if (!originalStrokeProperty().isBound()) {
                        var originalStroke = getOriginalStroke();
                        if (originalStroke == DEFAULT_ORIGINAL_STROKE) {
                            setOriginalStroke(newValue);
                        }
                    }
                }
            };
        }
        return strokeProperty;
    }

    /**
     * Gets the stroke value that uses the property.
     *
     * @return the {@link #strokeProperty() stroke property}'s value
     */
    public Paint getStroke() {
        return strokeProperty == null ? DEFAULT_STROKE : strokeProperty.get();
    }

    /**
     * Sets the stroke property to a new stroke.
     *
     * @param stroke the new stroke
     */
    public void setStroke(final Paint stroke) {
        strokeProperty().set(stroke);
    }

    /**
     * The StrokeWidth property of this element.
     *
     * @return the strokeWidth property
     */
    public DoubleProperty strokeWidthProperty() {
        if (strokeWidthProperty == null) {
            strokeWidthProperty = new SimpleDoubleProperty(DEFAULT_STROKE_WIDTH);
        }
        return strokeWidthProperty;
    }

    /**
     * Gets the stroke width value that uses the property.
     *
     * @return the {@link #strokeWidthProperty() strokeWidth property}'s value
     */
    public double getStrokeWidth() {
        return strokeWidthProperty == null ? DEFAULT_STROKE_WIDTH : strokeWidthProperty.get();
    }

    /**
     * Sets the strokeWidth property to a new width.
     *
     * @param strokeWidth the new strokeWidth
     */
    public void setStrokeWidth(final double strokeWidth) {
        // A value equal to the default is dropped while the property does not exist, since the
        // getter already returns that default. Once the property exists, every value is stored.
        if (strokeWidthProperty != null || Double.compare(strokeWidth, DEFAULT_STROKE_WIDTH) != 0) {
            strokeWidthProperty().set(strokeWidth);
        }
    }

    /**
     * The StrokeMiterLimit property of this element.
     *
     * @return the strokeMiterLimitProperty property
     */
    public DoubleProperty strokeMiterLimitProperty() {
        if (strokeMiterLimitProperty == null) {
            strokeMiterLimitProperty = new SimpleDoubleProperty(DEFAULT_STROKE_MITER_LIMIT);
        }
        return strokeMiterLimitProperty;
    }

    /**
     * Gets the strokeMiterLimit value.
     *
     * @return the {@link #strokeMiterLimitProperty() strokeMiterLimit property}'s value
     */
    public double getStrokeMiterLimit() {
        return strokeMiterLimitProperty == null ? DEFAULT_STROKE_MITER_LIMIT : strokeMiterLimitProperty.get();
    }

    /**
     * Sets the strokeMiterLimit to a new value.
     *
     * @param strokeMiterLimit the new strokeMiterLimit
     */
    public void setStrokeMiterLimit(final double strokeMiterLimit) {
        if (strokeMiterLimitProperty != null || Double.compare(strokeMiterLimit, DEFAULT_STROKE_MITER_LIMIT) != 0) {
            strokeMiterLimitProperty().set(strokeMiterLimit);
        }
    }

    /**
     * The StrokeLineCap property of this element.
     *
     * @return the strokeLineCapProperty property
     */
    public ObjectProperty<StrokeLineCap> strokeLineCapProperty() {
        if (strokeLineCapProperty == null) {
            strokeLineCapProperty = new SimpleObjectProperty<>(DEFAULT_STROKE_LINE_CAP);
        }
        return strokeLineCapProperty;
    }

    /**
     * Gets the strokeLineCap value that uses the property.
     *
     * @return the {@link #strokeLineCapProperty() strokeLineCap property}'s value
     */
    public StrokeLineCap getStrokeLineCap() {
        return strokeLineCapProperty == null ? DEFAULT_STROKE_LINE_CAP : strokeLineCapProperty.get();
    }

    /**
     * Sets the strokeLineCap to a new value.
     *
     * @param strokeLineCap the new strokeLineCap
     */
    public void setStrokeLineCap(final StrokeLineCap strokeLineCap) {
        // The line cap must not be null while the property has not been created, because equals is
        // called on it. Once the property exists, null is stored.
        if (strokeLineCapProperty != null || (!strokeLineCap.equals(DEFAULT_STROKE_LINE_CAP))) {
            strokeLineCapProperty().set(strokeLineCap);
        }
    }

    /**
     * The StrokeLineJoin property of this element.
     *
     * @return the strokeLineJoinProperty property
     */
    public ObjectProperty<StrokeLineJoin> strokeLineJoinProperty() {
        if (strokeLineJoinProperty == null) {
            strokeLineJoinProperty = new SimpleObjectProperty<>(DEFAULT_STROKE_LINE_JOIN);
        }
        return strokeLineJoinProperty;
    }

    /**
     * Gets the strokeLineJoin value that uses the property.
     *
     * @return the {@link #strokeLineJoinProperty() strokeLineJoin property}'s value
     */
    public StrokeLineJoin getStrokeLineJoin() {
        return strokeLineJoinProperty == null ? DEFAULT_STROKE_LINE_JOIN : strokeLineJoinProperty.get();
    }

    /**
     * Sets the strokeLineJoin to a new value.
     *
     * @param strokeLineJoin the new strokeLineJoin
     */
    public void setStrokeLineJoin(final StrokeLineJoin strokeLineJoin) {
        // The line join must not be null while the property has not been created, because equals
        // is called on it.
        if (strokeLineJoinProperty != null || (!strokeLineJoin.equals(DEFAULT_STROKE_LINE_JOIN))) {
            strokeLineJoinProperty().set(strokeLineJoin);
        }
    }

    /**
     * The Dash array's property for the dash lines of this element.
     *
     * @return the dash Array's property
     */
    public ObjectProperty<double[]> dashArrayProperty() {
        if (dashArrayProperty == null) {
            dashArrayProperty = new SimpleObjectProperty<>(DEFAULT_DASH_ARRAY);
        }
        return dashArrayProperty;
    }

    /**
     * Gets the dash Array's pattern that uses the property.
     *
     * @return the {@link #dashArrayProperty() Dash Array property}'s value
     */
    public double[] getDashArray() {
        return dashArrayProperty == null ? DEFAULT_DASH_ARRAY : dashArrayProperty.get();
    }

    /**
     * Sets the dash Array's pattern that uses the property.
     *
     * @param dashArray the {@link #dashArrayProperty() Dash Array property}'s value
     */
    public void setDashArray(final double[] dashArray) {
        // Arrays.equals compares contents and accepts null. Passing null while no property exists
        // does nothing, and any non-null array, even an empty one, creates the property.
        if (dashArrayProperty != null || (!Arrays.equals(dashArray, DEFAULT_DASH_ARRAY))) {
            dashArrayProperty().set(dashArray);
        }
    }

    /**
     * The Dash offset's property for the dash lines of this element.
     *
     * @return the dash offset's property
     */
    public DoubleProperty dashOffsetProperty() {
        if (dashOffsetProperty == null) {
            dashOffsetProperty = new SimpleDoubleProperty(DEFAULT_DASH_OFFSET);
        }
        return dashOffsetProperty;
    }

    /**
     * Gets the dash offset that uses the property.
     *
     * @return the {@link #dashOffsetProperty() Dash offset property}'s value
     */
    public double getDashOffset() {
        return dashOffsetProperty == null ? DEFAULT_DASH_OFFSET : dashOffsetProperty.get();
    }

    /**
     * Sets the dash offset that uses the property.
     *
     * @param dashOffset the new dash offset
     */
    public void setDashOffset(final double dashOffset) {
        // Double.compare treats -0.0 as different from 0, so setDashOffset(-0.0) creates the
        // property.
        if (dashOffsetProperty != null || Double.compare(dashOffset, DEFAULT_DASH_OFFSET) != 0) {
            dashOffsetProperty().set(dashOffset);
        }
    }

    /**
     * The Original fill property for returning an original fill.
     *
     * @return the {@link Paint} property
     */
    public ObjectProperty<Paint> originalFillProperty() {
        if (originalFillProperty == null) {
            originalFillProperty = new SimpleObjectProperty<>(DEFAULT_ORIGINAL_FILL);
        }
        return originalFillProperty;
    }

    /**
     * Gets the original fill value that uses the property.
     *
     * @return the {@link #originalFillProperty() original fill property}'s value
     */
    public Paint getOriginalFill() {
        return this.originalFillProperty == null ? DEFAULT_ORIGINAL_FILL : this.originalFillProperty.get();
    }

    /**
     * Sets the original fill property to a new fill.
     *
     * @param originalFill the new fill
     */
    public void setOriginalFill(Paint originalFill) {
        // Objects.equals accepts the null default, so setOriginalFill(null) before the property
        // exists does nothing.
        if (originalFillProperty != null || (!Objects.equals(originalFill, DEFAULT_ORIGINAL_FILL))) {
            this.originalFillProperty().set(originalFill);
        }
    }

    /**
     * The Original stroke property for returning an original stroke.
     *
     * @return the {@link Paint} property
     */
    public ObjectProperty<Paint> originalStrokeProperty() {
        if (originalStrokeProperty == null) {
            originalStrokeProperty = new SimpleObjectProperty<>(DEFAULT_ORIGINAL_STROKE);
        }
        return originalStrokeProperty;
    }

    /**
     * Gets the original stroke value that uses the property.
     *
     * @return the {@link #originalStrokeProperty() original stroke property}'s value
     */
    public Paint getOriginalStroke() {
        return this.originalStrokeProperty == null ? DEFAULT_ORIGINAL_STROKE : this.originalStrokeProperty.get();
    }

    /**
     * Sets the original stroke property to a new stroke.
     *
     * @param originalStroke the new stroke
     */
    public void setOriginalStroke(Paint originalStroke) {
        if (originalStrokeProperty != null || (!Objects.equals(originalStroke, DEFAULT_ORIGINAL_STROKE))) {
            this.originalStrokeProperty().set(originalStroke);
        }
    }
}
