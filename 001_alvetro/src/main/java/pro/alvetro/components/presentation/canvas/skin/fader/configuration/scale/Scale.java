package pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.util.manager.FontManager;

/**
 * Base class for the scales drawn beside a fader.<br>
 * The scale is computed from the fader of its mask element and drawn on the background layer.
 *
 */
public abstract class Scale extends Skin {
    /** Default font to use for text on the scale. */
    public final static Font DEFAULT_FONT = FontManager.getFont("Arial", 20);
    /** Padding applied to the ticks. */
    final static double TICKS_PADDING = 2;
    /** Default ticks height. */
    private static final double DEFAULT_TICKS_HEIGHT = 2;

    /** Indicates if scale has been updated. */
    private final ReadOnlyBooleanWrapper changed = new ReadOnlyBooleanWrapper(false);

    /** Element used as mask; the scale is computed from its fader. */
    private final ObjectProperty<DrawableRect> mask = new SimpleObjectProperty<DrawableRect>(null) {
        // Fires only when a different mask is set, so setting the same mask again does not
        // recompute the scale.
        @Override
        protected void invalidated() {
            // When mask element changes, all scale have to be recalculated.
            updateScale();
        }
    };
    /** Coordinate offset for the ticks. */
    private final DoubleProperty ticksOffset = new SimpleDoubleProperty(0) {
        @Override
        // When offset changes, all scale should be invalidated and recalculated
        protected void invalidated() {
            updateScale();
        }
    };
    /** Ticks height. */
    private final DoubleProperty ticksHeight = new SimpleDoubleProperty(DEFAULT_TICKS_HEIGHT) {
        @Override
        // When height changes, all scale should be recalculated
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * Creates a new Scale element.
     * 
     * @param width
     *            New width of the Skin
     * @param height
     *            New height of the Skin
     */
    public Scale(double width, double height) {
        super(width, height);
    }

    /**
     * A 1x1 size is used when no size is given.
     */
    public Scale() {
        this(1, 1);
    }

    /**
     * Creates a new Scale element linked to the specified mask.
     * 
     * @param mask
     *            Drawable element to link to this scale
     */
    public Scale(DrawableRect mask) {
        this();
        // Setting a non-null mask fires the mask invalidation, so the scale is computed here at
        // construction time.
        setMask(mask);
    }

    /**
     * Updates the scale, based on the fader of the mask. Will invalidate initial state and set the fader's scale and
     * offset to default values. After the update, original values for scale and offset are restored.
     */
    void updateScale() {
        // Cleared first so listeners see a false-to-true change for each completed update. It
        // stays false when there is no mask or no fader.
        setChanged(false);
        if (getMask() == null)
            return;
        Fader<?> fader = getMask().getFader();
        if (fader == null)
            return;
        // The fader's offset and scale are saved and reset to 0 and 1, so computeScale works in
        // unshifted, unscaled coordinates. For example, a fader at x=40 with scaleX=0.5 is
        // measured at x=0 with scaleX=1, then put back to 40 and 0.5.
        double x = fader.getX(), y = fader.getY(), scaleX = fader.getScaleX(), scaleY = fader.getScaleY();
        fader.setX(0);
        fader.setY(0);
        fader.setScaleX(1);
        fader.setScaleY(1);
        computeScale();
        // Restores the values in the same fields they were read from, so the fader's placement
        // looks unchanged once the update ends.
        fader.setX(x);
        fader.setY(y);
        fader.setScaleX(scaleX);
        fader.setScaleY(scaleY);
        // The container may still be null before the scale is attached. In that case only the
        // changed flag is updated.
        if (getContainer() != null)
            getContainer().requestBackgroundRefresh();
        setChanged(true);
    }

    /**
     * Used to populate data structures of the scale. Called on every scale update, while the fader has default
     * offset and scale.
     */
    protected void computeScale() {
    };

    /**
     * Returns a property which indicates whether the last scale update has completed.
     * 
     * @return The read-only changed property.
     */
    public ReadOnlyBooleanProperty changedProperty() {
        return changed.getReadOnlyProperty();
    }

    public boolean isChanged() {
        return changed.get();
    }

    protected void setChanged(boolean changed) {
        this.changed.set(changed);
    }

    public ObjectProperty<DrawableRect> maskProperty() {
        return mask;
    }

    public DrawableRect getMask() {
        return mask.get();
    }

    public void setMask(DrawableRect mask) {
        this.mask.set(mask);
    }

    public DoubleProperty ticksOffsetProperty() {
        return ticksOffset;
    }

    public double getTicksOffset() {
        return ticksOffset.get();
    }

    public void setTicksOffset(double ticksOffset) {
        this.ticksOffset.set(ticksOffset);
    }

    public DoubleProperty ticksHeightProperty() {
        return ticksHeight;
    }

    public double getTicksHeight() {
        return ticksHeight.get();
    }

    public void setTicksHeight(double ticksHeight) {
        this.ticksHeight.set(ticksHeight);
    }

    /**
     * Scales are static, so they are drawn on the background layer only; the realtime and
     * foreground lists are not used.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        backgroundElements.addElements(this);
    }
}
