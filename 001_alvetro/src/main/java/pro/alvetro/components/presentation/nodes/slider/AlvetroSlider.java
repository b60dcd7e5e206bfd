/*
 * Adds a second scale to the JavaFX Slider: realMin, realMax and realValue hold numbers in the
 * caller's units, while the inherited min, max and value hold the track position, and subclasses
 * supply the conversion both ways. Writing a real property converts it and pushes it into the
 * Slider, and listeners on the Slider properties copy changes back, so a drag updates realValue.
 * setOnAction wires drag, click and scroll to one callback, adds preference-gated scroll stepping
 * for vertical sliders, and, once the slider first shows, double-click editing and Alt-click reset
 * on the thumb.
 */
package pro.alvetro.components.presentation.nodes.slider;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import org.controlsfx.control.PopOver;
import org.reactfx.value.Val;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleField;

public abstract class AlvetroSlider extends Slider {

    /**
     * External-unit values; each invalidated() override converts the new number and writes it into
     * the inherited min, max or value.
     */
    private final DoubleProperty realMin;
    private final DoubleProperty realMax;
    private final DoubleProperty realValue;
    /**
     * These flags start false and are read at click time, so toggling them after setOnAction takes
     * effect without rewiring.
     */
    private final BooleanProperty doubleClickEditEnabled;
    private final BooleanProperty resetActionEnabled;
    private final DoubleProperty resetValue;

    // true while a touch-synthesized mouse press is active; scroll gestures are ignored then
    private boolean touchOn;

    // default handlers, restored when the action is cleared
    private final EventHandler<? super MouseEvent> onMouseDragged = getOnMouseDragged();
    private final EventHandler<? super ScrollEvent> onScroll = getOnScroll();
    private final EventHandler<? super MouseEvent> onMouseClicked = getOnMouseClicked();

    public AlvetroSlider() {
        this(0, 100, 50);
    }

    public AlvetroSlider(double min, double max, double value) {
        this(min, max, value, 10);
    }

    public AlvetroSlider(double min, double max, double value, double amountToStepBy) {
        super(min, max, value);

        setFocusTraversable(false);

        touchOn = false;

        // Registered as filters rather than handler properties, so setOnAction replacing the mouse
        // handlers never removes this touch tracking.
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.isSynthesized()) {
                touchOn = true;
            }
        });
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            if (event.isSynthesized()) {
                touchOn = false;
            }
        });

        // These starting values last only until setRealMin, setRealMax and setRealValue run at the
        // end of the constructor; set() invalidates only when the number changes, and that
        // invalidation pushes the arguments into the Slider.
        realMin = new SimpleDoubleProperty(Double.MIN_VALUE) {
            @Override
            protected void invalidated() {
                setInternalMin(getRealMin());
            }
        };
        realMax = new SimpleDoubleProperty(Double.MAX_VALUE) {
            @Override
            protected void invalidated() {
                setInternalMax(getRealMax());
            }
        };
        realValue = new SimpleDoubleProperty(Double.MIN_VALUE) {
            @Override
            protected void invalidated() {
                setInternalValue(getRealValue());
            }
        };

        setBlockIncrement(amountToStepBy);

        // Copies Slider-side changes back in external units; bound real properties are skipped
        // because set() on them throws, NaN conversions are dropped, and an unchanged number fires
        // no invalidation, so the two directions do not echo.
        minProperty().addListener(observable -> {
            double internalMin = getInternalMin();
            if (!realMin.isBound() && !Double.isNaN(internalMin)) {
                realMin.set(internalMin);
            }
        });

        maxProperty().addListener(observable -> {
            double internalMax = getInternalMax();
            if (!realMax.isBound() && !Double.isNaN(internalMax)) {
                realMax.set(internalMax);
            }
        });

        // Drags and keyboard moves change only the inherited value, so this listener keeps
        // realValue current.
        valueProperty().addListener(observable -> {
            double internalValue = getInternalValue();
            if (!realValue.isBound() && !Double.isNaN(internalValue)) {
                realValue.set(internalValue);
            }
        });

        doubleClickEditEnabled = new SimpleBooleanProperty(false);
        resetActionEnabled = new SimpleBooleanProperty(false);
        // The reset target defaults to the value given to the constructor.
        resetValue = new SimpleDoubleProperty(value);

        // Min and max are set before value because subclass conversions may read the real range,
        // as DBSlider does.
        setRealMin(min);
        setRealMax(max);
        setRealValue(value);
    }

    /**
     * Maps an external number onto the track scale; toExternalValue has to be its inverse so that
     * a round trip returns the same real value.
     */
    protected abstract double toInternalValue(double value);

    protected abstract double toExternalValue(double value);

    private void setInternalMin(double min) {
        setMin(toInternalValue(min));
    }

    private double getInternalMin() {
        return toExternalValue(getMin());
    }

    private void setInternalMax(double max) {
        setMax(toInternalValue(max));
    }

    private double getInternalMax() {
        return toExternalValue(getMax());
    }

    private void setInternalValue(double value) {
        setValue(toInternalValue(value));
    }

    private double getInternalValue() {
        return toExternalValue(getValue());
    }

    public DoubleProperty realMinProperty() {
        return realMin;
    }

    public void setRealMin(double realMin) {
        this.realMin.set(realMin);
    }

    public double getRealMin() {
        return realMin.get();
    }

    public DoubleProperty realMaxProperty() {
        return realMax;
    }

    public void setRealMax(double realMax) {
        this.realMax.set(realMax);
    }

    public double getRealMax() {
        return realMax.get();
    }

    public DoubleProperty realValueProperty() {
        return realValue;
    }

    public void setRealValue(double realValue) {
        this.realValue.set(realValue);
    }

    public double getRealValue() {
        return realValue.get();
    }

    public BooleanProperty doubleClickEditEnabledProperty() {
        return doubleClickEditEnabled;
    }

    public void setDoubleClickEditEnabled(boolean doubleClickEditEnabled) {
        this.doubleClickEditEnabled.set(doubleClickEditEnabled);
    }

    public boolean isDoubleClickEditEnabled() {
        return doubleClickEditEnabled.get();
    }

    public BooleanProperty resetActionEnabledProperty() {
        return resetActionEnabled;
    }

    public void setResetActionEnabled(boolean resetActionEnabled) {
        this.resetActionEnabled.set(resetActionEnabled);
    }

    public boolean isResetActionEnabled() {
        return resetActionEnabled.get();
    }

    public DoubleProperty resetValueProperty() {
        return resetValue;
    }

    public void setResetValue(double resetValue) {
        this.resetValue.set(resetValue);
    }

    public double getResetValue() {
        return resetValue.get();
    }

    /**
     * A non-null action replaces the drag, click and scroll handlers; null restores the handlers
     * captured at construction, and in both cases the thumb is rewired.
     */
    public void setOnAction(Runnable action) {
        if (action != null) {
            setOnMouseDragged(event -> action.run());
            setOnMouseClicked(event -> action.run());
            setOnScroll(event -> {
                // On a horizontal slider the scroll does nothing here.
                if (getOrientation().equals(Orientation.HORIZONTAL)) {
                    return;
                }
                AlvetroPreferencesFacade alvetroPreferences = AlvetroPreferencesFacade.getInstance();
                // Steps only when gestures are enabled in preferences and no touch press is
                // active; inertia scroll events are ignored too.
                if (alvetroPreferences.isEnabledGestures() && !touchOn) {
                    if (event.isInertia()) {
                        return;
                    }

                    double deltaY = event.getDeltaY();
                    double blockIncrement = getBlockIncrement();

                    if (alvetroPreferences.isInvertedGesturesVertical()) {
                        deltaY *= -1;
                    }

                    // Any deltaY of 1 or less, 0 included, steps down. Example: block increment
                    // 10, real value 50: deltaY 40 gives 60, deltaY -40 gives 40, and inverted
                    // vertical gestures swap the two.
                    if (deltaY > 1) {
                        setRealValue(getRealValue() + blockIncrement);
                    } else {
                        setRealValue(getRealValue() - blockIncrement);
                    }

                    action.run();
                }
            });
        } else {
            setOnMouseDragged(onMouseDragged);
            setOnScroll(onScroll);
            setOnMouseClicked(onMouseClicked);
        }

        setThumbListeners(action);
    }

    /**
     * The thumb node comes from the skin, so the lookup waits until the slider shows, and applyCss
     * makes the skin build first; the listener then removes itself, so each call wires the thumb
     * once.
     */
    private void setThumbListeners(Runnable action) {
        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    applyCss();
                    Node thumb = lookup(".thumb");
                    if (action == null) {
                        thumb.setOnMouseClicked(null);
                    } else {
                        thumb.setOnMouseClicked(event -> {
                            if (event.getButton().equals(MouseButton.PRIMARY)) {
                                // Opens an editor at the thumb, limited to the real range and
                                // seeded with the current real value; confirming it sets realValue
                                // and runs the action.
                                if (isDoubleClickEditEnabled() && event.getClickCount() == 2) {
                                    PopupDoubleField popupDoubleField = new PopupDoubleField(getRealMin(), getRealMax(), getRealValue());
                                    popupDoubleField.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                                    popupDoubleField.show(thumb);
                                    popupDoubleField.setOnAction(actionEvent -> {
                                        setRealValue(popupDoubleField.getTextField().getValue());
                                        action.run();
                                    });
                                } else if (isResetActionEnabled() && event.isAltDown()) {
                                    setRealValue(getResetValue());
                                    action.run();
                                }
                            }
                        });
                    }
                    showingProperty.removeListener(this);
                }
            }
        });
    }

}
