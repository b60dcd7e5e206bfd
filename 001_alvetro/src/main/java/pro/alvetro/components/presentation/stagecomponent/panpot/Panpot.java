/*
 * Draws a horizontal pan control as a stack of a background rectangle, a slider track, an orange
 * fill line, a centre tick and a draggable cursor line. The displayed value is bound one way to
 * the linked channel's level. Dragging, scrolling, alt-click and double-click text entry never
 * write the value directly: they call setValue, which writes the channel level, and the binding
 * then moves the cursor. A pop-over shows the value as "C", "n L" or "n R" while scrolling or
 * dragging. In snapshot edit-scope mode, clicks on the background toggle the channel's level scope
 * set, and alt-click applies that to every panpot in the shared array.
 */
package pro.alvetro.components.presentation.stagecomponent.panpot;

import java.util.Locale;
import java.util.TimerTask;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.components.trigger.gui.objects.selector.PanTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.PanSelectorWrapper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

/**
 * The type Panpot.
 */
public class Panpot extends RefsStackPane {
    private static final double PADDING_X = 3D;
    private static final double PADDING_Y = 2D;
    private static final double SLIDER_WIDTH = 8D;
    private static final double CURSOR_WIDTH = 5D;

    private final double w;
    private final double h;
    /**
     * Left inset of the slider track in pixels; endX mirrors it on the right.
     */
    private final double startX;
    private final double endX;
    /**
     * Half the cursor travel in pixels, so a value of plus or minus the upper gain limit moves the
     * cursor this far from centre. For example, w = 60 gives delta = 27.
     */
    private final double delta;
    /**
     * Starts at -1, and every change recomputes the cursor position. After a channel is linked it
     * is bound to the channel's level, so it cannot be set directly.
     */
    private final ReadOnlyDoubleWrapper value;
    private final ObjectProperty<ChannelFX> channelFX;
    private final BooleanProperty enabled;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Shared array of sibling panpots, used only when an alt-click toggles the scope set on all of
     * them.
     */
    private final Panpot[] panpots;
    private Line cursor;
    /**
     * Scene X of the mouse and cursor translateX at drag start, used as the reference for each
     * drag step.
     */
    private double startMouseX;
    private double startCursorX;
    private Line selectedArea;
    private PopOver popup;
    private ContextMenu contextMenu;
    private Rectangle back;
    private SnapshotFacade wrap;
    /**
     * Holds the pending pop-over hide task so that each scroll event can cancel and replace it.
     */
    private Wrapper<TimerTask> scrollTask;
    private CSSHelper cssHelper;

    /**
     * Creates a panpot with initial width and height and initially linked channelFX.
     *
     * @param virtualDeviceFX the virtual device fx
     * @param width           the width
     * @param height          the height
     * @param channelFX       the channel fx
     * @param panpots         the panpots
     */
    public Panpot(VirtualDeviceFX virtualDeviceFX, double width, double height, ChannelFX channelFX, Panpot[] panpots) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.panpots = panpots;
        w = width;
        h = height;
        startX = 7D;
        endX = w - startX;
        delta = w / 2 - 3;
        // Any change of the linked channel rebinds the value to the new channel's level.
        this.channelFX = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                onChannelFXChanged();
            }
        };
        enabled = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };
        // A disabled panpot is also made mouse transparent, so it ignores drag, scroll and click
        // handlers.
        disableProperty().bind(Bindings.not(enabledProperty()));
        mouseTransparentProperty().bind(Bindings.not(enabledProperty()));
        value = new ReadOnlyDoubleWrapper(-1) {
            @Override
            protected void invalidated() {
                computeCursorPosition();
            }
        };
        cssHelper = CSSHelper.getInstance();
        // init must run first because initDrag and initSnapshots use the cursor and background it
        // creates. The channel is linked last, so the first bound value finds the shapes already
        // built.
        init();
        initDrag();
        initSnapshots();
        setChannelFX(channelFX);
    }

    /**
     * Creates a panpot with initial width and height and initially not linked to any channelFX.
     *
     * @param virtualDeviceFX the virtual device fx
     * @param width           the width
     * @param height          the height
     * @param panpots         the panpots
     */
    public Panpot(VirtualDeviceFX virtualDeviceFX, double width, double height, Panpot[] panpots) {
        // The channel can be linked later through setChannelFX. Until then setValue does nothing.
        this(virtualDeviceFX, width, height, null, panpots);
    }

    private void init() {
        double cx = w / 2.0;
        // The track sits 4 px above the vertical centre.
        double cy =  h / 2.0 - 4D;
        double y = 4.5;
        ObjectProperty<Color> backFill = cssHelper.faderInputFillProperty();
        ObjectProperty<Color> strokeFill = cssHelper.highContrastStrokeProperty();
        ObjectProperty<Color> textFill = cssHelper.highContrastTextFillProperty();
        ObjectProperty<Color> innerFill = cssHelper.faderMaskFillProperty();
        ObjectProperty<Color> orangeFill = cssHelper.accentOrangeProperty();
        back = new Rectangle(w, h);
        back.fillProperty().bind(backFill);
        // The background outline uses the high-contrast stroke at 70% opacity and follows theme
        // changes.
        ObjectBinding<Color> brighterStroke = Bindings.createObjectBinding(
                () -> strokeFill.get().deriveColor(1D, 1D, 1D, .7D), strokeFill);
        back.strokeProperty().bind(brighterStroke);
        back.setStrokeWidth(0.5D);
        back.setMouseTransparent(true);
        Line slider = new Line(startX, cy, endX, cy);
        slider.setStrokeWidth(SLIDER_WIDTH);
        slider.strokeProperty().bind(innerFill);
        slider.setStrokeLineCap(StrokeLineCap.ROUND);
        slider.setMouseTransparent(true);
        // Its horizontal span is rewritten by computeCursorPosition to run from the centre to the
        // cursor. Being unmanaged, the StackPane does not reposition it, so those coordinates
        // hold.
        selectedArea = new Line(startX, cy, endX, cy);
        selectedArea.setStrokeWidth(SLIDER_WIDTH);
        // Dimmed when the control is disabled. Recomputed when the accent colour or the enabled
        // state changes.
        ObjectBinding<Color> orangeBinding = Bindings.createObjectBinding(() -> {
            Color accentOrange = cssHelper.getAccentOrange();
            if (isEnabled()) {
                return accentOrange.deriveColor(1D, 1D, 1D, .6D);
            } else {
                return accentOrange.deriveColor(.8D, .8D, .8D, .6D);
            }
        }, orangeFill, enabledProperty());
        selectedArea.strokeProperty().bind(orangeBinding);
        selectedArea.setStrokeLineCap(StrokeLineCap.BUTT);
        selectedArea.setManaged(false);
        selectedArea.setMouseTransparent(true);
        Line midLine = new Line(cx , 1.0, cx, h - 2.0);
        midLine.strokeProperty().bind(strokeFill);
        midLine.setStrokeWidth(2.0);
        midLine.setStrokeLineCap(StrokeLineCap.BUTT);
        midLine.setMouseTransparent(true);
        cursor = new Line(cx - 2.5, y, cx - 2.5, h - y);
        cursor.setStrokeWidth(CURSOR_WIDTH);
        cursor.strokeProperty().bind(Bindings.createObjectBinding(
                () -> {
                    Color accentOrange = cssHelper.getAccentOrange();
                    if (isEnabled()) {
                        return accentOrange;
                    } else {
                        return accentOrange.deriveColor(.8D, .8D, .8D, .8D);
                    }
                }, orangeFill, enabledProperty()));
        cursor.setStrokeLineCap(StrokeLineCap.ROUND);
        cursor.setTranslateY(-0.5D);
        // Child order sets the drawing order, so the cursor is painted above the track and the
        // fill.
        getChildren().setAll(back, slider, selectedArea, midLine, cursor);
        setPadding(new Insets(0D));
        setValue(0D);
        Text text = new Text();
        text.fillProperty().bind(textFill);
        text.setTextAlignment(TextAlignment.CENTER);
        // Rounds the absolute value to a whole number. For example, -25 shows "25 L", 7 shows "7
        // R", and exactly 0 shows "C".
        text.textProperty().bind(Bindings.createStringBinding(() -> {
            double value = getValue();
            if (value == 0D) {
                return "C";
            }

            String val = String.format(Locale.getDefault(), "%2.0f", StrictMath.abs(value));

            if (value < 0D) {
                return val + " L";
            } else {
                return val + " R";
            }
        }, valueProperty()));
        StackPane content = new StackPane(text);
        GUIHelper.setPrefWidth(content, 40D);
        popup = GUIHelper.createAlvetroPopOver(content);
        popup.setArrowLocation(PopOver.ArrowLocation.BOTTOM_CENTER);
        popup.setArrowSize(3D);
        popup.getRoot().setPickOnBounds(false);
        contextMenu = new ContextMenu();
        // A single right press rebuilds the context menu each time with a pan trigger selector for
        // the currently linked channel.
        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {
                contextMenu.getItems().clear();
                PanTriggerSelector panTriggerSelector = new PanTriggerSelector(channelFX.get());
                PanSelectorWrapper panSelectorWrapper = new PanSelectorWrapper(panTriggerSelector);
                contextMenu.getItems().add(panSelectorWrapper);
                contextMenu.show(this, event.getScreenX(), event.getScreenY());
            }
        });

        scrollTask = new Wrapper<>(null);
    }

    private void initSnapshots() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        // Runs whenever the edit-scope mode flips. Entering the mode wraps the background, but
        // only if a channel is linked.
        InvalidationListener invalidationListener = observable -> {
            if (snapshotService.isEditScopeSet()) {
                if (getChannelFX() != null) {
                    wrap = SnapshotComponentWrapper.wrap(
                            virtualDeviceFX, getChannelFX().getLevelScopeSetProperty(), Panpot.this, back);
                    wrap.getShape().setOnMouseClicked(event -> {
                        // The new state is the inverse of whether the wrap is currently fully in
                        // the scope set, so a click toggles it.
                        boolean fullyInScopeSet = !wrap.isFullyInScopeSet();

                        if (event.isAltDown()) {
                            for (Panpot panpot : panpots) {
                                panpot.setScopeSetEnabled(fullyInScopeSet);
                            }
                        } else {
                            wrap.setAllPropertiesTo(fullyInScopeSet);
                        }
                    });
                }
            } else {
                // Leaving the mode detaches the click handler and unwraps the background.
                if (wrap != null) {
                    wrap.getShape().setOnMouseClicked(null);
                    wrap = null;
                }
                SnapshotComponentWrapper.unwrap(back);
            }
        };
        // Only a weak listener is registered below. Keeping a strong reference here stops the
        // listener being garbage collected while this panpot lives.
        storeStrongReference(invalidationListener);
        snapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void initDrag() {
        // Each scroll event moves the value by one unit. A deltaY above 1 steps right; anything
        // else, including 0 or 1, steps left.
        setOnScroll(event -> {
            int scrollWheelMultiply = 1;
            if (event.getDeltaY() > scrollWheelMultiply) {
                setValue(getValue() + scrollWheelMultiply);
            } else {
                setValue(getValue() - scrollWheelMultiply);
            }
            showPopup();
            // Cancelling the previous hide task means the pop-over hides 3 s after the last
            // scroll, not the first.
            if (scrollTask.value != null) {
                scrollTask.value.cancel();
            }
            scrollTask.value = new TimerTask() {
                @Override
                public void run() {
                    hidePopup();
                }
            };
            GUIHelper.getTimer().schedule(scrollTask.value, 3000L);
        });

        cursor.setOnMouseEntered(event -> {
            cursor.setCursor(Cursor.OPEN_HAND);
        });

        // Records where the drag started, so each drag step is measured from this point and not
        // from the previous event.
        cursor.setOnMousePressed(event -> {
            startMouseX = event.getSceneX();
            startCursorX = cursor.getTranslateX();
            cursor.setCursor(Cursor.CLOSED_HAND);
            showPopup();
        });

        cursor.setOnMouseDragged(event -> {
            computeCursorValue(event.getSceneX());
        });

        cursor.setOnMouseReleased(event -> {
            cursor.setCursor(Cursor.OPEN_HAND);
            hidePopup();
        });

        cursor.setOnMouseExited(event -> {
            cursor.setCursor(Cursor.DEFAULT);
        });

        // Alt plus a primary click recentres. A primary double-click instead opens a text field
        // whose bare numbers count as right or left depending on which half of the background was
        // clicked.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()){
                    setValue(0D);
                } else if (event.getClickCount() == 2) {
                    double x = back.sceneToLocal(event.getSceneX(), event.getSceneY()).getX();
                    int multiplier;
                    if (x >= back.getWidth() / 2) {
                        multiplier = 1;
                    } else {
                        multiplier = -1;
                    }
                    // Requires a linked channel. The field's limits and starting value come from
                    // the channel's level configuration.
                    GainConfiguration config = getChannelFX().getLevelConfiguration();
                    PopupPanpotField popupPanpotField = new PopupPanpotField(
                            config.getLowerGainLimit(),
                            config.getUpperGainLimit(),
                            getChannelFX().getLevel(),
                            multiplier
                            );
                    popupPanpotField.setOnAction(actionEvent -> {
                        setValue(popupPanpotField.getTextField().getValue().intValue());
                    });
                    // The arrow points back toward the panpot: from the left when the right half
                    // was clicked, and from the right otherwise.
                    if (multiplier == 1) {
                        popupPanpotField.setArrowLocation(PopOver.ArrowLocation.LEFT_CENTER);
                    } else {
                        popupPanpotField.setArrowLocation(PopOver.ArrowLocation.RIGHT_CENTER);
                    }
                    popupPanpotField.show(this);
                }
            }
        });
    }

    private void showPopup() {
        // Skips re-showing the pop-over on every scroll or press while it is already visible.
        if (popup.isShowing()) {
            return;
        }

        // Placed 15 px above the top centre. It runs on the FX thread because the calls can arrive
        // from timer threads.
        ThreadHelper.moveToFXThread(() -> {
            Point2D toScreen = localToScreen(w/2, 0D);
            popup.show(this, toScreen.getX() - 1.5D, toScreen.getY() - 15D);
        });
    }

    private void hidePopup() {
        // The hide task runs on the GUI timer thread, so the hide is moved to the FX thread.
        ThreadHelper.moveToFXThread(() -> {
            popup.hide();
        });
    }

    /**
     * Maps the value linearly onto pixels: x = value * delta / upperGainLimit. For example, with a
     * limit of 100, delta 27 and value -50, x = -13.5. The cursor shifts 13.5 px left, and the
     * fill runs from w/2 to w/2 - 13.5. Requires a linked channel.
     */
    private void computeCursorPosition() {
        double maxValue = getChannelFX().getLevelConfiguration().getUpperGainLimit();
        double x = getValue() * delta / maxValue;
        cursor.setTranslateX(x);
        selectedArea.setStartX(w / 2.0);
        selectedArea.setEndX(selectedArea.getStartX() + x);
        selectedArea.setStartY(h / 2.0);
        selectedArea.setEndY(h / 2.0);
    }

    private void computeCursorValue(double sceneX) {
        double maxValue = getChannelFX().getLevelConfiguration().getUpperGainLimit();
        // Cursor offset equals the start offset plus the mouse movement since the press.
        double x = startCursorX + sceneX - startMouseX;
        // Offsets beyond the travel clamp to the gain limit. Inside it the mapping inverts
        // computeCursorPosition: with delta 27 and limit 100, x = 13.5 gives 50.
        if (x < -delta) {
            setValue(-maxValue);
        } else if (x > delta) {
            setValue(maxValue);
        } else {
            setValue((maxValue * x) / delta);
        }
    }

    private void onChannelFXChanged() {
        // Unbinds first, because a bound property cannot be set. With no channel, the value keeps
        // its last number unbound.
        value.unbind();
        ChannelFX channelFX = getChannelFX();
        if (channelFX == null) {
            return;
        }
        value.set(channelFX.getLevel());
        value.bind(channelFX.levelProperty());
    }

    /**
     * Value property read only double property.
     *
     * @return the read only double property
     */
    public ReadOnlyDoubleProperty valueProperty() {
        // Exposed read-only, so callers change the value through setValue, which goes via the
        // channel.
        return value.getReadOnlyProperty();
    }

    /**
     * Sets value.
     *
     * @param value the value to set
     */
    public void setValue(double value) {
        // Rounds to the nearest whole number and writes the channel level; the bound value and
        // cursor then follow. toIntExact throws if the rounded number exceeds the int range.
        // Without a linked channel the call is ignored.
        ChannelFX channelFX = getChannelFX();
        if (channelFX != null) {
            long round = StrictMath.round(value);
            int toSet = StrictMath.toIntExact(round);
            channelFX.setLevel(toSet);
        }
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public double getValue() {
        return value.get();
    }

    /**
     * Channel fx property property.
     *
     * @return the property
     */
    public ObjectProperty<ChannelFX> channelFXProperty() {
        return channelFX;
    }

    /**
     * Sets channel fx.
     *
     * @param channelFX the channel fx
     */
    public void setChannelFX(ChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    /**
     * Gets channel fx.
     *
     * @return the channel fx
     */
    public ChannelFX getChannelFX() {
        return channelFX.get();
    }

    /**
     * Enabled property boolean property.
     *
     * @return the boolean property
     */
    public BooleanProperty enabledProperty() {
        return enabled;
    }

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * Sets scope set enabled.
     *
     * @param enabled the enabled
     */
    public void setScopeSetEnabled(boolean enabled) {
        // Does nothing outside edit-scope mode, since the wrap exists only while that mode is
        // active.
        if (wrap != null) {
            wrap.setAllPropertiesTo(enabled);
        }
    }

    /**
     * Gets w.
     *
     * @return the w
     */
    public double getW() {
        return w;
    }

    /**
     * Gets h.
     *
     * @return the h
     */
    public double getH() {
        return h;
    }
}
