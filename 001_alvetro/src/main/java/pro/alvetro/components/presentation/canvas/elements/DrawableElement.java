/*
 * Base for elements drawn on a JavaFX canvas. Each element keeps its local position, scale,
 * rotation, affine transform, opacity and visibility as lazily created properties. Changes to
 * local X, Y or scale recompute "level" values, which build up position and scale along the chain
 * of parent layers; the protected saveState and restoreState apply and undo those levels on a
 * GraphicsContext. Input goes through a hidden, unmanaged Node that the subclass supplies: it sits
 * in the container holding the canvas and is bound to the level position and scale so it can be
 * hit-tested. Handlers go on that container, wrapped so a disabled element consumes events landing
 * on it, and are kept so they can be registered again when the container changes.
 */
package pro.alvetro.components.presentation.canvas.elements;

import java.util.ArrayList;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.transform.Affine;
import javafx.scene.transform.NonInvertibleTransformException;
import javafx.scene.transform.Scale;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.canvas.node.DrawableCanvas;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.domain.utils.ThreadHelper;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class DrawableElement {

    // With these defaults each getter can answer without creating its property, so a property
    // object exists only after a non-default value is set or the property accessor is called. The
    // null defaults mean no parent, fader, transform, container or canvas.
    private static final DrawableLayer DEFAULT_PARENT = null;
    private static final Fader DEFAULT_FADER = null;
    private static final double DEFAULT_X = 0.0;
    private static final double DEFAULT_Y = 0.0;
    private static final double DEFAULT_SCALE_X = 1.0;
    private static final double DEFAULT_SCALE_Y = 1.0;
    private static final double DEFAULT_X_LEVEL = 0.0;
    private static final double DEFAULT_Y_LEVEL = 0.0;
    private static final double DEFAULT_SCALE_X_LEVEL = 1.0;
    private static final double DEFAULT_SCALE_Y_LEVEL = 1.0;
    private static final double DEFAULT_OPACITY = 1.0;
    private static final Affine DEFAULT_TRANSFORM = null;
    private static final Affine DEFAULT_INVERSE_TRANSFORM = null;
    private static final double DEFAULT_ROTATE = 0.0;
    private static final boolean DEFAULT_VISIBLE = true;
    private static final boolean DEFAULT_ALL_VISIBLE = true;
    private static final GUIComponent DEFAULT_CONTAINER = null;
    private static final DrawableCanvas DEFAULT_CANVAS = null;

    // Each property field starts null and is created on first need by its accessor, so code should
    // read values through the getters rather than these fields directly.
    private DoubleProperty XProperty;
    private DoubleProperty YProperty;
    private DoubleProperty scaleXProperty;
    private DoubleProperty scaleYProperty;
    private ObjectProperty<DrawableLayer> parentProperty;
    private ObjectProperty<Fader> faderProperty;
    // Level wrappers hold values built up through all parent layers; outside code sees them only
    // as read-only properties, and only the compute methods write them.
    private ReadOnlyDoubleWrapper XLevelProperty;
    private ReadOnlyDoubleWrapper YLevelProperty;
    private ReadOnlyDoubleWrapper scaleXLevelProperty;
    private ReadOnlyDoubleWrapper scaleYLevelProperty;
    private DoubleProperty opacityProperty;
    private ObjectProperty<Affine> transformProperty;
    private ObjectProperty<Affine> inverseTransformProperty;
    private DoubleProperty rotateProperty;
    private BooleanProperty visibleProperty;
    private BooleanProperty allVisibleProperty;
    private BooleanProperty disabledProperty;
    private ReadOnlyObjectWrapper<GUIComponent> containerProperty;
    private DrawableCanvas canvas = DEFAULT_CANVAS;

    // eventsData keeps each handler record so it can be registered again on a later container;
    // eventsTarget is the hidden node used for hit-testing.
    private ArrayList<EventData> eventsData;
    private Node eventsTarget;

    protected DrawableElement() {
    }

    // Copies position, scale, transform and rotation only. setTransform also derives the inverse,
    // and the X, Y and scale setters compute levels, which see no ancestors here because the
    // parent is not copied.
    protected DrawableElement(DrawableElement drawableElement) {
        this.setX(drawableElement.getX());
        this.setY(drawableElement.getY());
        this.setScaleX(drawableElement.getScaleX());
        this.setScaleY(drawableElement.getScaleY());
        this.setTransform(drawableElement.getTransform());
        this.setRotate(drawableElement.getRotate());
    }

    // The invalidated hook recomputes this element's own X level on every change to X, including
    // changes that come through a binding.
    public DoubleProperty XProperty() {
        if (this.XProperty == null) {
            this.XProperty = new SimpleDoubleProperty(DEFAULT_X) {
                @Override
                protected void invalidated() {
                    DrawableElement.this.computeXLevel();
                }
            };
        }
        return this.XProperty;
    }

    public double getX() {
        return this.XProperty == null ? DEFAULT_X : this.XProperty.get();
    }

    // When the property doesn't exist yet and x equals the default, nothing is allocated.
    // Double.compare is used rather than ==, so -0.0 counts as different from the default 0.0 and
    // does create the property.
    public void setX(double x) {
        if (this.XProperty != null || Double.compare(x, DEFAULT_X) != 0) {
            this.XProperty().set(x);
        }
    }

    // Same lazy pattern as X, with invalidation recomputing the Y level.
    public DoubleProperty YProperty() {
        if (this.YProperty == null) {
            this.YProperty = new SimpleDoubleProperty(DEFAULT_Y) {
                @Override
                protected void invalidated() {
                    DrawableElement.this.computeYLevel();
                }
            };
        }
        return this.YProperty;
    }

    public double getY() {
        return this.YProperty == null ? DEFAULT_Y : this.YProperty.get();
    }

    public void setY(double y) {
        if (this.YProperty != null || Double.compare(y, DEFAULT_Y) != 0) {
            this.YProperty().set(y);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public DoubleProperty scaleXProperty() {
        if (this.scaleXProperty == null) {
            this.scaleXProperty = new SimpleDoubleProperty(DEFAULT_SCALE_X) {
                @Override
                protected void invalidated() {
                    // The X level is recomputed as well, although computeXLevel reads only the
                    // ancestors' scales, never this element's own scaleX.
                    DrawableElement.this.computeScaleXLevel();
                    DrawableElement.this.computeXLevel();
                }
            };
        }
        return this.scaleXProperty;
    }

    public double getScaleX() {
        return this.scaleXProperty == null ? DEFAULT_SCALE_X : this.scaleXProperty.get();
    }

    public void setScaleX(double scaleX) {
        if (this.scaleXProperty != null || Double.compare(scaleX, DEFAULT_SCALE_X) != 0) {
            this.scaleXProperty().set(scaleX);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public DoubleProperty scaleYProperty() {
        if (this.scaleYProperty == null) {
            this.scaleYProperty = new SimpleDoubleProperty(DEFAULT_SCALE_Y) {
                @Override
                protected void invalidated() {
                    // Same pairing as for scaleX: the scale level first, then the Y level.
                    DrawableElement.this.computeScaleYLevel();
                    DrawableElement.this.computeYLevel();
                }
            };
        }
        return this.scaleYProperty;
    }

    public double getScaleY() {
        return this.scaleYProperty == null ? DEFAULT_SCALE_Y : this.scaleYProperty.get();
    }

    public void setScaleY(double scaleY) {
        if (this.scaleYProperty != null || Double.compare(scaleY, DEFAULT_SCALE_Y) != 0) {
            this.scaleYProperty().set(scaleY);
        }
    }

    // Writable wrapper kept private; XLevelProperty hands out only its read-only view. DEFAULT_X
    // equals DEFAULT_X_LEVEL, so either default fits.
    private ReadOnlyDoubleWrapper getXLevelProperty() {
        if (this.XLevelProperty == null) {
            this.XLevelProperty = new ReadOnlyDoubleWrapper(DEFAULT_X);
        }
        return this.XLevelProperty;
    }

    public ReadOnlyDoubleProperty XLevelProperty() {
        return this.getXLevelProperty().getReadOnlyProperty();
    }

    public double getXLevel() {
        return this.XLevelProperty == null ? DEFAULT_X : this.XLevelProperty.get();
    }

    // Written only by computeXLevel; the lazy rule means an element whose level stays at 0 never
    // allocates the wrapper unless XLevelProperty is requested.
    private void setXLevel(double xLevel) {
        if (this.XLevelProperty != null || Double.compare(xLevel, DEFAULT_X) != 0) {
            this.getXLevelProperty().set(xLevel);
        }
    }

    private ReadOnlyDoubleWrapper getYLevelProperty() {
        if (this.YLevelProperty == null) {
            this.YLevelProperty = new ReadOnlyDoubleWrapper(DEFAULT_Y);
        }
        return this.YLevelProperty;
    }

    public ReadOnlyDoubleProperty YLevelProperty() {
        return this.getYLevelProperty().getReadOnlyProperty();
    }

    public double getYLevel() {
        return this.YLevelProperty == null ? DEFAULT_Y : this.YLevelProperty.get();
    }

    private void setYLevel(double yLevel) {
        if (this.YLevelProperty != null || Double.compare(yLevel, DEFAULT_Y) != 0) {
            this.getYLevelProperty().set(yLevel);
        }
    }

    // Scale levels follow the same lazy pattern, with 1 as the default.
    private ReadOnlyDoubleWrapper getScaleXLevelProperty() {
        if (this.scaleXLevelProperty == null) {
            this.scaleXLevelProperty = new ReadOnlyDoubleWrapper(DEFAULT_SCALE_X);
        }
        return this.scaleXLevelProperty;
    }

    public ReadOnlyDoubleProperty scaleXLevelProperty() {
        return this.getScaleXLevelProperty().getReadOnlyProperty();
    }

    public double getScaleXLevel() {
        return this.scaleXLevelProperty == null ? DEFAULT_SCALE_X : this.scaleXLevelProperty.get();
    }

    private void setScaleXLevel(double scaleXLevel) {
        if (this.scaleXLevelProperty != null || Double.compare(scaleXLevel, DEFAULT_SCALE_X) != 0) {
            this.getScaleXLevelProperty().set(scaleXLevel);
        }
    }

    private ReadOnlyDoubleWrapper getScaleYLevelProperty() {
        if (this.scaleYLevelProperty == null) {
            this.scaleYLevelProperty = new ReadOnlyDoubleWrapper(DEFAULT_SCALE_Y);
        }
        return this.scaleYLevelProperty;
    }

    public ReadOnlyDoubleProperty scaleYLevelProperty() {
        return this.getScaleYLevelProperty().getReadOnlyProperty();
    }

    public double getScaleYLevel() {
        return this.scaleYLevelProperty == null ? DEFAULT_SCALE_Y : this.scaleYLevelProperty.get();
    }

    private void setScaleYLevel(double scaleYLevel) {
        if (this.scaleYLevelProperty != null || Double.compare(scaleYLevel, DEFAULT_SCALE_Y) != 0) {
            this.getScaleYLevelProperty().set(scaleYLevel);
        }
    }

    // Changing the parent does not recompute any level here, so computeLevels (or the individual
    // compute methods) must run afterwards for the levels to match the new ancestor chain.
    public ObjectProperty<DrawableLayer> parentProperty() {
        if (this.parentProperty == null) {
            this.parentProperty = new SimpleObjectProperty<>(DEFAULT_PARENT);
        }
        return this.parentProperty;
    }

    public DrawableLayer getParent() {
        return this.parentProperty == null ? DEFAULT_PARENT : this.parentProperty.get();
    }

    // Unlike the numeric setters, this always creates the property, even when setting null.
    public void setParent(DrawableLayer parent) {
        this.parentProperty().set(parent);
    }

    public ObjectProperty<Fader> faderProperty() {
        if (this.faderProperty == null) {
            this.faderProperty = new SimpleObjectProperty<>(DEFAULT_FADER);
        }
        return this.faderProperty;
    }

    public Fader getFader() {
        return faderProperty == null ? DEFAULT_FADER : faderProperty.get();
    }

    public void setFader(Fader fader) {
        this.faderProperty().set(fader);
    }

    public DoubleProperty opacityProperty() {
        if (this.opacityProperty == null) {
            this.opacityProperty = new SimpleDoubleProperty(DEFAULT_OPACITY);
        }
        return this.opacityProperty;
    }

    public double getOpacity() {
        return this.opacityProperty == null ? DEFAULT_OPACITY : this.opacityProperty.get();
    }

    public void setOpacity(double opacity) {
        if (this.opacityProperty != null || Double.compare(opacity, DEFAULT_OPACITY) != 0) {
            this.opacityProperty().set(opacity);
        }
    }

    public ObjectProperty<Affine> transformProperty() {
        if (this.transformProperty == null) {
            this.transformProperty = new SimpleObjectProperty<>(DEFAULT_TRANSFORM);
        }
        return this.transformProperty;
    }

    public Affine getTransform() {
        return this.transformProperty == null ? DEFAULT_TRANSFORM : this.transformProperty.get();
    }

    // Keeps the inverse property in step with the transform: null clears it, and an invertible
    // matrix stores its createInverse result. For a singular matrix only a warning is logged and
    // the inverse property is not touched. The guard compares references with null, so setting
    // null before the property exists does nothing.
    public void setTransform(Affine transform) {
        if (this.transformProperty != null || transform != DEFAULT_TRANSFORM) {
            this.transformProperty().set(transform);

            if (transform == null) {
                this.setInverseTransform(null);
            } else {
                try {
                    this.setInverseTransform(transform.createInverse());
                } catch (NonInvertibleTransformException e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
            }
        }
    }

    public ObjectProperty<Affine> inverseTransformProperty() {
        if (this.inverseTransformProperty == null) {
            this.inverseTransformProperty = new SimpleObjectProperty<>(DEFAULT_INVERSE_TRANSFORM);
        }
        return this.inverseTransformProperty;
    }

    public Affine getInverseTransform() {
        return this.inverseTransformProperty == null ? DEFAULT_INVERSE_TRANSFORM : this.inverseTransformProperty.get();
    }

    // Public, so the inverse can also be set on its own, apart from setTransform.
    public void setInverseTransform(Affine inverseTransform) {
        if (this.inverseTransformProperty != null || inverseTransform != DEFAULT_INVERSE_TRANSFORM) {
            this.inverseTransformProperty().set(inverseTransform);
        }
    }

    public DoubleProperty rotateProperty() {
        if (this.rotateProperty == null) {
            this.rotateProperty = new SimpleDoubleProperty(DEFAULT_ROTATE);
        }
        return this.rotateProperty;
    }

    public double getRotate() {
        return this.rotateProperty == null ? DEFAULT_ROTATE : this.rotateProperty.get();
    }

    public void setRotate(double rotate) {
        if (this.rotateProperty != null || Double.compare(rotate, DEFAULT_ROTATE) != 0) {
            this.rotateProperty().set(rotate);
        }
    }

    public BooleanProperty visibleProperty() {
        if (this.visibleProperty == null) {
            this.visibleProperty = new SimpleBooleanProperty(DEFAULT_VISIBLE);
        }
        return this.visibleProperty;
    }

    public boolean isVisible() {
        return this.visibleProperty == null ? DEFAULT_VISIBLE : this.visibleProperty.get();
    }

    public void setVisible(boolean visible) {
        if (this.visibleProperty != null || visible != DEFAULT_VISIBLE) {
            this.visibleProperty().set(visible);
        }
    }

    // Invalidation calls onAllVisibleChanged, which by default copies the new value into visible.
    public BooleanProperty allVisibleProperty() {
        if (this.allVisibleProperty == null) {
            this.allVisibleProperty = new SimpleBooleanProperty(DEFAULT_ALL_VISIBLE) {
                @Override
                protected void invalidated() {
                    DrawableElement.this.onAllVisibleChanged();
                }
            };
        }
        return this.allVisibleProperty;
    }

    public boolean isAllVisible() {
        return this.allVisibleProperty == null ? DEFAULT_ALL_VISIBLE : this.allVisibleProperty.get();
    }

    public void setAllVisible(boolean allVisible) {
        if (this.allVisibleProperty != null || allVisible != DEFAULT_ALL_VISIBLE) {
            this.allVisibleProperty().set(allVisible);
        }
    }

    // Unlike the other properties, this one is given a bean and the name "disabled"; its default
    // false is written inline. onDisabledChanged is an empty hook here, left for subclasses.
    public BooleanProperty disabledProperty() {
        if (this.disabledProperty == null) {
            this.disabledProperty = new SimpleBooleanProperty(this, "disabled", false) {
                @Override
                protected void invalidated() {
                    DrawableElement.this.onDisabledChanged();
                }
            };
        }
        return this.disabledProperty;
    }

    // With no property yet the element counts as enabled.
    public boolean isDisabled() {
        return this.disabledProperty != null && this.disabledProperty.get();
    }

    // Only true forces creation, since false is already the default.
    public void setDisabled(boolean disabled) {
        if (this.disabledProperty != null || disabled) {
            this.disabledProperty().set(disabled);
        }
    }

    // Every invalidation calls setEvents, so the stored handler records are registered on each new
    // non-null container.
    private ReadOnlyObjectWrapper<GUIComponent> getContainerProperty() {
        if (this.containerProperty == null) {
            this.containerProperty = new ReadOnlyObjectWrapper<>(DEFAULT_CONTAINER) {
                @Override
                protected void invalidated() {
                    DrawableElement.this.setEvents();
                }
            };
        }
        return this.containerProperty;
    }

    public ReadOnlyObjectProperty<GUIComponent> containerProperty() {
        return this.getContainerProperty().getReadOnlyProperty();
    }

    // Private; in normal use the container value comes from the binding installed in setCanvas.
    private void setContainer(GUIComponent container) {
        if (this.containerProperty != null || container != DEFAULT_CONTAINER) {
            this.getContainerProperty().set(container);
        }
    }

    public GUIComponent getContainer() {
        return this.containerProperty == null ? DEFAULT_CONTAINER : this.containerProperty.get();
    }

    public DrawableCanvas getCanvas() {
        return this.canvas;
    }

    // A null canvas is ignored, so the previous canvas and binding stay. Otherwise the container
    // wrapper drops any earlier binding and follows the new canvas's parent, cast to GUIComponent.
    // A parent of another type throws ClassCastException when the binding is evaluated.
    public void setCanvas(DrawableCanvas canvas) {
        if (canvas != null) {
            this.canvas = canvas;
            this.getContainerProperty().unbind();
            if (this.getCanvas() == null)
                this.setContainer(null);
            else {
                this.getContainerProperty().bind(new ObjectBinding<GUIComponent>() {
                    {
                        this.bind(DrawableElement.this.getCanvas().parentProperty());
                    }

                    @Override
                    protected GUIComponent computeValue() {
                        return (GUIComponent) DrawableElement.this.getCanvas().getParent();
                    }
                });
            }
        }
    }

    // Counts ancestor layers by following getParent until null: 0 for a root element, 2 for an
    // element inside a layer inside another layer.
    private int getParentsLevel() {
        int parentsLevel = 0;
        DrawableLayer drawableLayer = this.getParent();
        while (drawableLayer != null) {
            parentsLevel++;
            drawableLayer = drawableLayer.getParent();
        }
        return parentsLevel;
    }

    // Builds the ancestor chain root-first in parents, with this element last, then adds each
    // entry's X scaled by the product of the scales of all layers above it. Example: root G (x 10,
    // scaleX 2), then P (x 5, scaleX 3), then this (x 1): xLevel is 10, then 10 + 5*2 = 20, then
    // 20 + 1*6 = 26.
    public void computeXLevel() {
        int parentsLevel = this.getParentsLevel();
        DrawableElement[] parents = new DrawableElement[parentsLevel + 1];
        parents[parentsLevel] = this;
        DrawableLayer graphicsElement = this.getParent();
        // Filled from the end backwards, so parents[0] ends up as the root layer.
        for (int i = parentsLevel - 1; i >= 0; i--) {
            parents[i] = graphicsElement;
            graphicsElement = graphicsElement.getParent();
        }
        double xLevel = parents[0].getX();
        double scaleXLevel = 1;
        for (int i = 0; i < parentsLevel; i++) {
            scaleXLevel *= parents[i].getScaleX();
            xLevel += parents[i + 1].getX() * scaleXLevel;
        }
        this.setXLevel(xLevel);
    }

    // Same accumulation as computeXLevel, on the Y axis with scaleY.
    public void computeYLevel() {
        int parentsLevel = this.getParentsLevel();
        DrawableElement[] parents = new DrawableElement[parentsLevel + 1];
        parents[parentsLevel] = this;
        DrawableLayer graphicsElement = this.getParent();
        for (int i = parentsLevel - 1; i >= 0; i--) {
            parents[i] = graphicsElement;
            graphicsElement = graphicsElement.getParent();
        }
        double yLevel = parents[0].getY();
        double scaleYLevel = 1;
        for (int i = 0; i < parentsLevel; i++) {
            scaleYLevel *= parents[i].getScaleY();
            yLevel += parents[i + 1].getY() * scaleYLevel;
        }
        this.setYLevel(yLevel);
    }

    // Product of this element's scaleX and every ancestor's. Example: own scaleX 0.5 under layers
    // with 3 and 2 gives 3.0.
    public void computeScaleXLevel() {
        int parentsLevel = this.getParentsLevel();
        double scaleXLevel = this.getScaleX();
        DrawableLayer graphicsElement = this.getParent();
        for (int i = 0; i < parentsLevel; i++) {
            scaleXLevel *= graphicsElement.getScaleX();
            graphicsElement = graphicsElement.getParent();
        }
        this.setScaleXLevel(scaleXLevel);
    }

    public void computeScaleYLevel() {
        int parentsLevel = this.getParentsLevel();
        double scaleYLevel = this.getScaleY();
        DrawableLayer graphicsElement = this.getParent();
        for (int i = 0; i < parentsLevel; i++) {
            scaleYLevel *= graphicsElement.getScaleY();
            graphicsElement = graphicsElement.getParent();
        }
        this.setScaleYLevel(scaleYLevel);
    }

    // The X and Y level computations read local scales, not scale levels, so the order here only
    // decides the order in which level listeners fire.
    protected void computeLevels() {
        this.computeScaleXLevel();
        this.computeScaleYLevel();
        this.computeXLevel();
        this.computeYLevel();
    }

    // Translates by the level position, scales by the level scale, applies the element's own
    // affine, then rotates in degrees; each step is skipped when its value is at the default.
    // Finally the global alpha is set to this element's own opacity. Translating first keeps the
    // level position in unscaled canvas units, and content is then scaled about that point.
    protected void saveState(GraphicsContext gc) {
        if (this.getXLevel() != DEFAULT_X_LEVEL || this.getYLevel() != DEFAULT_Y_LEVEL) {
            gc.translate(this.getXLevel(), this.getYLevel());
        }

        if (this.getScaleXLevel() != DEFAULT_SCALE_X_LEVEL || this.getScaleYLevel() != DEFAULT_SCALE_Y_LEVEL) {
            gc.scale(this.getScaleXLevel(), this.getScaleYLevel());
        }

        if (this.getTransform() != null) {
            gc.transform(this.getTransform());
        }

        if (this.getRotate() != DEFAULT_ROTATE) {
            gc.rotate(this.getRotate());
        }

        gc.setGlobalAlpha(this.getOpacity());
    }

    // Undoes saveState in reverse order: rotate back, apply the inverse transform, scale by the
    // reciprocals, translate back. Example: scale level 2 and X level 26 become scale 0.5, then
    // translate -26. Each step reads the current property values, so the context returns to its
    // prior state only if those values did not change since saveState.
    protected void restoreState(GraphicsContext gc) {
        if (this.getRotate() != DEFAULT_ROTATE) {
            gc.rotate(-this.getRotate());
        }

        if (this.getTransform() != null) {
            try {
                // As in setTransform, a singular matrix is only logged, and this step is skipped.
                gc.transform(this.getTransform().createInverse());
            } catch (NonInvertibleTransformException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }

        if (this.getScaleXLevel() != DEFAULT_SCALE_X_LEVEL || this.getScaleYLevel() != DEFAULT_SCALE_Y_LEVEL) {
            gc.scale(1 / this.getScaleXLevel(), 1 / this.getScaleYLevel());
        }

        if (this.getXLevel() != DEFAULT_X_LEVEL || this.getYLevel() != DEFAULT_Y_LEVEL) {
            gc.translate(-this.getXLevel(), -this.getYLevel());
        }
    }

    // Subclass drawing; draw calls it only while the element is visible.
    protected abstract void drawElement(GraphicsContext gc);

    public void draw(GraphicsContext gc) {
        if (!this.isVisible()) {
            return;
        }
        this.drawElement(gc);
    }

    // Pairs the user's handler with the wrapper that is actually registered on the container.
    // Keeping the wrapper reference lets removeEventHandler find the same instance later.
    private class EventData<T extends Event> {
        EventType<T> eventType;
        EventHandler<? super T> userHandler;
        EventHandler<? super T> internalHandler;

        EventData(EventType<T> eventsType, EventHandler<? super T> eventHandler) {
            this.eventType = eventsType;
            this.userHandler = eventHandler;
            // While disabled, an event that hits this element is consumed and never reaches the
            // user handler; all other events pass through.
            this.internalHandler = event -> {
                if (DrawableElement.this.isEventBlocked(event)) {
                    event.consume();
                } else {
                    this.userHandler.handle(event);
                }
            };
        }
    }

    // The record is always stored, so handlers added before a container exists are registered
    // later by setEvents. If a container exists, the hidden target node is created and added
    // first, and the wrapper is then registered on the container itself. The user handler
    // therefore sees events anywhere in the container, not only on this element.
    public <T extends Event> void addEventHandler(EventType<T> eventType, EventHandler<? super T> eventHandler) {
        if (this.eventsData == null) {
            this.eventsData = new ArrayList<>();
        }
        EventData<T> eventData = new EventData<>(eventType, eventHandler);

        if (this.getContainer() != null) {
            if (this.eventsTarget == null) {
                this.eventsTarget = this.createEventsTarget();
                if (!this.getContainer().getChildren().contains(this.eventsTarget)) {
                    this.getContainer().getChildren().add(this.eventsTarget);
                }
            }
            this.addEvent(eventData);
        }

        this.eventsData.add(eventData);
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> void addEvent(EventData<T> eventData) {
        this.getContainer().addEventHandler(eventData.eventType, eventData.internalHandler);
    }

    // Runs on each container change: creates the target node if absent, adds it to the new
    // container, then registers every stored record's wrapper there.
    private void setEvents() {
        if (this.eventsData == null || this.getContainer() == null) {
            return;
        }
        if (this.eventsTarget == null) {
            this.eventsTarget = this.createEventsTarget();
        }
        if (!this.getContainer().getChildren().contains(this.eventsTarget)) {
            this.getContainer().getChildren().add(this.eventsTarget);
        }
        for (EventData eventData : this.eventsData) {
            this.addEvent(eventData);
        }
    }

    // Subclass supplies the node whose shape defines the hit area; createEventsTarget makes it
    // unmanaged and invisible.
    public abstract Node getInternalEventsTargetNode();

    // createEventsTarget returns the cached node when one exists but never stores a new one; this
    // accessor stores it.
    public Node getEventsTarget() {
        if (this.eventsTarget == null) {
            this.eventsTarget = this.createEventsTarget();
        }
        return this.eventsTarget;
    }

    // The node is hidden and unmanaged, so it is not drawn and the container's layout does not
    // move it; its position comes only from the bindings below. With no container yet, a one-shot
    // listener applies the bindings the first time the container becomes non-null, then removes
    // itself.
    private Node createEventsTarget() {
        if (this.eventsTarget != null) {
            return this.eventsTarget;
        }

        DrawableElement source = this.getEventsTargetSource();
        Node node = this.getInternalEventsTargetNode();
        node.setManaged(false);
        node.setVisible(false);

        if (this.getContainer() != null) {
            setEventTargetBindings(node, source);
        } else {
            this.containerProperty().addListener(new InvalidationListener() {
                @Override
                public void invalidated(Observable observable) {
                    if (DrawableElement.this.getContainer() != null) {
                        setEventTargetBindings(node, source);
                        DrawableElement.this.containerProperty().removeListener(this);
                    }
                }
            });
        }
        return node;
    }

    // Layout position is bound to the source's level position divided by the container's effective
    // scale, and a Scale pivoted at the origin holds the ratio of level scale to effective scale.
    // Example: X level 100 with effective scale 2 gives layoutX 50; scale level 3 gives a Scale x
    // of 1.5. The listener refreshes the Scale only when the source's scale levels change.
    private void setEventTargetBindings(Node node, DrawableElement source) {
        if (!this.getContainer().getChildren().contains(node)) {
            this.getContainer().getChildren().add(node);
        }
        node.layoutXProperty().bind(source.XLevelProperty().divide(this.getContainer().effectiveScaleXProperty()));
        node.layoutYProperty().bind(source.YLevelProperty().divide(this.getContainer().effectiveScaleYProperty()));
        Scale scale = new Scale(source.getScaleXLevel() / this.getContainer().getEffectiveScaleX(),
                source.getScaleYLevel() / this.getContainer().getEffectiveScaleY(), 0, 0);
        node.getTransforms().add(scale);

        InvalidationListener listener = observable -> {
            scale.setX(source.getScaleXLevel() / this.getContainer().getEffectiveScaleX());
            scale.setY(source.getScaleYLevel() / this.getContainer().getEffectiveScaleY());

        };
        source.scaleXLevelProperty().addListener(listener);
        source.scaleYLevelProperty().addListener(listener);
    }

    // The element whose levels place the target node; this class returns itself, and the method is
    // public and non-final, so a subclass may return another element.
    public DrawableElement getEventsTargetSource() {
        return this;
    }

    // Unregisters each wrapper from the current container and empties the record list. The target
    // node stays in the container, and handlers added later reuse the same list.
    public void removeEventHandlers() {
        if (this.eventsData == null) {
            return;
        }

        GUIComponent container = this.getContainer();
        if (container != null) {
            for (EventData ed : this.eventsData) {
                container.removeEventHandler(ed.eventType, ed.internalHandler);
            }
        }
        this.eventsData.clear();
    }

    // Does nothing without records or a container. Otherwise it removes the handlers, hands the
    // removal of the target node to ThreadHelper.moveToFXThread, and drops both the target and the
    // records, so the next addEventHandler starts fresh.
    public void deleteEventTargets() {
        if (this.eventsData == null || this.getContainer() == null) {
            return;
        }
        this.removeEventHandlers();
        ThreadHelper.moveToFXThread(() -> DrawableElement.this.getContainer().getChildren().remove(DrawableElement.this.eventsTarget));
        this.eventsTarget = null;
        this.eventsData = null;
    }

    // Converts scene coordinates into the target node's local space, then asks the node whether
    // that point lies inside its shape.
    private boolean intersectsEventEvenIfNotVisible(double sceneX, double sceneY) {
        return this.createEventsTarget().contains(this.getLocalPoint(sceneX, sceneY));
    }

    // An invisible element never reports a hit.
    public boolean intersectsEvent(double sceneX, double sceneY) {
        if (!this.isVisible()) {
            return false;
        }
        return this.intersectsEventEvenIfNotVisible(sceneX, sceneY);
    }

    // Works from screen coordinates through screenToLocal; unlike the scene-coordinate overload,
    // it does not check isVisible.
    public final boolean intersectsEvent(@NotNull MouseEvent mouseEvent) {
        double screenX = mouseEvent.getScreenX();
        double screenY = mouseEvent.getScreenY();
        Point2D localPoint = this.createEventsTarget().screenToLocal(screenX, screenY);
        return this.createEventsTarget().contains(localPoint);
    }

    // Delegates to the scene-coordinate overload, so visibility is checked here.
    public final boolean intersectsEvent(@NotNull ScrollEvent scrollEvent) {
        return this.intersectsEvent(scrollEvent.getSceneX(), scrollEvent.getSceneY());
    }

    private Point2D getLocalPoint(double sceneX, double sceneY) {
        return this.createEventsTarget().sceneToLocal(sceneX, sceneY);
    }

    protected void onAllVisibleChanged() {
        // Default reaction keeps visible equal to allVisible; subclasses can override this to
        // react differently.
        this.setVisible(this.isAllVisible());
    }

    protected void onDisabledChanged() {
    }

    // Only a disabled element blocks events. Mouse and scroll events are tested by position
    // against the target node; other events are blocked only when their target or source is that
    // node.
    private boolean isEventBlocked(Event event) {
        if (!isDisabled()) {
            return false;
        }
        if (event instanceof MouseEvent mouseEvent) {
            return this.intersectsEvent(mouseEvent);
        }
        if (event instanceof ScrollEvent) {
            return this.intersectsEvent((ScrollEvent) event);
        }
        return this.isEventTargetThisDrawable(event);
    }

    private boolean isEventTargetThisDrawable(Event event) {
        // Without a target node nothing can match, so the event is not blocked.
        if (this.eventsTarget == null) {
            return false;
        }
        return Objects.equals(event.getTarget(), this.eventsTarget) || Objects.equals(event.getSource(), this.eventsTarget);
    }

    // Sets X, then Y, each recomputing its own level.
    public void relocate(double x, double y) {
        this.setX(x);
        this.setY(y);
    }

    // Applies one factor to both axes, each setter recomputing its scale and position levels.
    public void setScale(double scale) {
        this.setScaleX(scale);
        this.setScaleY(scale);
    }

    // Subclasses return a new instance; the protected copy constructor covers the base position,
    // scale, transform and rotation.
    public abstract DrawableElement createCopy();
}
