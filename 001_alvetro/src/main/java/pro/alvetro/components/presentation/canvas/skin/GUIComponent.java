/*
 * Base for a pane that paints through three stacked DrawableCanvas layers: background, realtime
 * and foreground. Each layer is sized to the pane times an effective scale. Skins added to the
 * observable list hand their element lists to the three canvases, and subclasses place them in
 * layoutSkins, which also reruns when the preferred size changes. Each layer has a dirty flag that
 * the request methods set and the canvas's draw() clears, and the is...DrawingRequired methods
 * report it. The component registers with RealtimeManager while its window shows and it is
 * recursively visible, and the limited refresh methods delay requests on low-refresh-rate
 * AlvetroStage windows.
 */
package pro.alvetro.components.presentation.canvas.skin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.components.presentation.canvas.node.DrawableCanvas;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public abstract class GUIComponent extends RefsStackPane {

    /**
     * These are the scale values reported while the matching property has not been created; the
     * properties are built lazily.
     */
    private static final double DEFAULT_EFFECTIVE_SCALE_X = 1d;
    private static final double DEFAULT_EFFECTIVE_SCALE_Y = 1d;

    private final BooleanProperty realtimeEnabled;

    private DoubleProperty effectiveScaleXProperty;
    private DoubleProperty effectiveScaleYProperty;

    /**
     * It is bound to GUIHelper.recursiveVisibleProperty(this) on the first layout pass, and each
     * invalidation re-runs the registration check.
     */
    private final ReadOnlyBooleanWrapper recursiveVisible;
    /**
     * These are dirty flags per layer, set by the request methods and cleared at the start of each
     * canvas's draw(); AtomicBoolean makes sets and reads visible across threads.
     */
    private final AtomicBoolean refreshBackground;
    private final AtomicBoolean realtimeRefresh;
    private final AtomicBoolean refreshForeground;
    /**
     * When true, the matching layer reports drawing required on every check, whatever its dirty
     * flag says.
     */
    private final AtomicBoolean redrawBackgroundEnabled;
    private final AtomicBoolean redrawForegroundEnabled;
    protected DrawableCanvas backgroundCanvas;
    protected DrawableCanvas realtimeCanvas;
    protected DrawableCanvas foregroundCanvas;
    private final ObservableList<Skin> skins;
    private final Val<Boolean> showing;
    private boolean isRendered;

    public GUIComponent() {
        super();
        isRendered = false;

        // Index 1 is the realtime canvas slot set up by setAll below, so the children must already
        // be populated. Disabling puts a 1x1 spacing node in that slot. Enabling restores the
        // canvas unless it is already a child.
        realtimeEnabled = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                if (!getRealtimeEnabled()) {
                    getChildren().set(1, GUIHelper.createSpacing(1d, 1d));
                } else if (getChildren().contains(getRealtimeCanvas())) {
                    return;
                } else {
                    getChildren().set(1, getRealtimeCanvas());
                }
            }
        };
        skins = FXCollections.observableList(new ArrayList<>());
        // Added skins get the background canvas and push their layer lists into the three
        // canvases, while removed skins pull their lists out and lose the canvas. layoutSkins runs
        // once per change event, after all sub-changes.
        getSkins().addListener((ListChangeListener<? super Skin>) c -> {
            while (c.next()) {
                for (final Skin s : c.getAddedSubList()) {
                    s.setCanvas(backgroundCanvas);
                    s.addLayersToCanvas(this);
                }
                for (final Skin s : c.getRemoved()) {
                    s.removeLayersFromCanvas(this);
                    s.setCanvas(null);
                }
            }
            layoutSkins();
        });

        // Each canvas clears its flag before drawing, so a request made while it draws stays set
        // for the next pass.
        backgroundCanvas = new DrawableCanvas() {
            @Override
            public void draw() {
                refreshBackground.set(false);
                super.draw();
            }
        };

        realtimeCanvas = new DrawableCanvas() {
            @Override
            public void draw() {
                realtimeRefresh.set(false);
                super.draw();
            }
        };

        foregroundCanvas = new DrawableCanvas() {
            @Override
            public void draw() {
                refreshForeground.set(false);
                super.draw();
            }
        };

        // Preferred-size changes rerun skin layout; the actual width and height size the canvases
        // through setBindings.
        final InvalidationListener invalidationListener = evt -> layoutSkins();
        this.prefWidthProperty().addListener(invalidationListener);
        this.prefHeightProperty().addListener(invalidationListener);

        // All flags start false, so nothing is drawn until something requests it.
        refreshBackground = new AtomicBoolean(false);
        realtimeRefresh = new AtomicBoolean(false);
        refreshForeground = new AtomicBoolean(false);
        redrawBackgroundEnabled = new AtomicBoolean(false);
        redrawForegroundEnabled = new AtomicBoolean(false);

        // Calling the effective-scale accessors here creates both properties, so they exist from
        // construction on.
        setBindings();
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so min and max size are pinned to the
        // preferred size.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        // The list order sets the stacking: background at the bottom, realtime in the middle,
        // foreground on top.
        getChildren().setAll(backgroundCanvas, realtimeCanvas, foregroundCanvas);

        // Follows scene to window to showing; the value is null while there is no scene or window.
        showing = Val.flatMap(sceneProperty(), Scene::windowProperty).flatMap(Window::showingProperty);
        showing.addListener((ChangeListener<? super Boolean>) (obs, wasShowing, isNowShowing) -> addRenderingToGUI(isNowShowing));
        // Starts true until the first layout binds it; every change re-checks registration against
        // the current showing value.
        recursiveVisible = new ReadOnlyBooleanWrapper(true){
            @Override
            protected void invalidated() {
                addRenderingToGUI(showing.getValue());
            }
        };
    }

    private void setBindings(){
        // Canvas size is the pane size times the effective scale, e.g. a width of 200 at scale 1.5
        // gives a 300-pixel canvas.
        backgroundCanvas.widthProperty().bind(widthProperty().multiply(effectiveScaleXProperty()));
        backgroundCanvas.heightProperty().bind(heightProperty().multiply(effectiveScaleYProperty()));
        realtimeCanvas.widthProperty().bind(widthProperty().multiply(effectiveScaleXProperty()));
        realtimeCanvas.heightProperty().bind(heightProperty().multiply(effectiveScaleYProperty()));
        foregroundCanvas.widthProperty().bind(widthProperty().multiply(effectiveScaleXProperty()));
        foregroundCanvas.heightProperty().bind(heightProperty().multiply(effectiveScaleYProperty()));
    }

    private void addRenderingToGUI(Boolean isNowShowing) {
        // A null value (no window), a hidden window or a hidden node unregisters; otherwise the
        // component registers and marks its layers dirty.
        if (isNowShowing != null && isNowShowing && isRecursiveVisible()) {
            RealtimeManager.getInstance().addGUIComponent(this);
            requestRedraw();
        } else {
            RealtimeManager.getInstance().removeGUIComponent(this);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The binding is made once, on the first layout pass; later passes skip it.
        if (!isRendered) {
            recursiveVisible.bind(GUIHelper.recursiveVisibleProperty(this));
        }
        isRendered = true;
    }

    public DoubleProperty effectiveScaleXProperty() {
        if (effectiveScaleXProperty == null) {
            effectiveScaleXProperty = new SimpleDoubleProperty(this, "effectiveScaleX", DEFAULT_EFFECTIVE_SCALE_X);
        }
        return effectiveScaleXProperty;
    }

    protected void setEffectiveScaleX(final double scaleX) {
        // While no property exists and the value equals the default, nothing is created; otherwise
        // the property is created if needed and set.
        if (effectiveScaleXProperty != null || Double.compare(scaleX, DEFAULT_EFFECTIVE_SCALE_X) != 0) {
            effectiveScaleXProperty().set(scaleX);
        }
    }

    public double getEffectiveScaleX() {
        // This reads the default without forcing the property into existence.
        return effectiveScaleXProperty == null
                ? DEFAULT_EFFECTIVE_SCALE_X
                : effectiveScaleXProperty.get();
    }

    public DoubleProperty effectiveScaleYProperty() {
        if (effectiveScaleYProperty == null) {
            effectiveScaleYProperty = new SimpleDoubleProperty(this, "effectiveScaleY", DEFAULT_EFFECTIVE_SCALE_Y);
        }
        return effectiveScaleYProperty;
    }

    protected void setEffectiveScaleY(final double scaleY) {
        if (effectiveScaleYProperty != null || Double.compare(scaleY, DEFAULT_EFFECTIVE_SCALE_Y) != 0) {
            effectiveScaleYProperty().set(scaleY);
        }
    }

    public double getEffectiveScaleY() {
        return effectiveScaleYProperty == null
                ? DEFAULT_EFFECTIVE_SCALE_Y
                : effectiveScaleYProperty.get();
    }

    private void setRecursiveVisible(boolean recursiveVisible){
        this.recursiveVisible.set(recursiveVisible);
    }

    private boolean isRecursiveVisible(){
        return recursiveVisible.get();
    }

    public void setRedrawBackgroundEnabled(boolean redrawBackgroundEnabled) {
        this.redrawBackgroundEnabled.set(redrawBackgroundEnabled);
    }

    public boolean isRedrawBackgroundEnabled() {
        return redrawBackgroundEnabled.get();
    }

    public void setRedrawForegroundEnabled(boolean redrawForegroundEnabled) {
        this.redrawForegroundEnabled.set(redrawForegroundEnabled);
    }

    public boolean isRedrawForegroundEnabled() {
        return redrawForegroundEnabled.get();
    }

    public boolean isBackgroundDrawingRequired() {
        // It is true while a refresh is pending or continuous redraw is on.
        return refreshBackground.get() || redrawBackgroundEnabled.get();
    }

    public boolean isRealtimeDrawingRequired() {
        // The realtime layer has no continuous-redraw switch, so only a pending request counts.
        return realtimeRefresh.get();
    }

    public boolean isForegroundDrawingRequired() {
        return refreshForeground.get() || redrawForegroundEnabled.get();
    }

    public BooleanProperty realtimeEnabledProperty() {
        return realtimeEnabled;
    }

    public void setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled.set(realtimeEnabled);
    }

    public boolean getRealtimeEnabled() {
        return this.realtimeEnabled.get();
    }

    /**
     * The realtime flag is set only while realtime is enabled, since its canvas may be swapped out
     * of the children.
     */
    public void requestRedraw() {
        requestBackgroundRefresh();
        if (getRealtimeEnabled()) {
            requestRealtimeRefresh();
        }
        requestForegroundRefresh();
    }

    protected abstract void layoutSkins();

    public void requestBackgroundRefresh() {
        refreshBackground.set(true);
    }

    public void requestRealtimeRefresh() {
        realtimeRefresh.set(true);
    }

    public void requestForegroundRefresh() {
        refreshForeground.set(true);
    }

    public void requestLimitedBackgroundRefresh() {
        // getOrElse(false) covers a missing scene or window, so nothing is requested then.
        if (showing.getOrElse(false)) {
            final Window window = getScene().getWindow();
            // Any window other than a AlvetroStage, or one with a high refresh rate, refreshes at
            // once. Otherwise the request runs after the background refresh interval.
            if (!(window instanceof AlvetroStage) || ((AlvetroStage) window).isHighRefreshRate()) {
                requestBackgroundRefresh();
            } else {
                final long interval = RealtimeManager.getInstance().getBackgroundRefreshInterval();
                // Submissions are keyed by the background canvas's hash code, which is the same
                // for every call on this component.
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return backgroundCanvas.hashCode();
                    }

                    @Override
                    public void run() {
                        requestBackgroundRefresh();
                    }
                }, interval);
            }
        }
    }

    public void requestLimitedForegroundRefresh() {
        if (showing.getOrElse(false)) {
            final Window window = getScene().getWindow();
            if (!(window instanceof AlvetroStage) || ((AlvetroStage) window).isHighRefreshRate()) {
                requestForegroundRefresh();
            } else {
                // The foreground also uses the background refresh interval, but the key is the
                // foreground canvas's hash.
                final long interval = RealtimeManager.getInstance().getBackgroundRefreshInterval();
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return foregroundCanvas.hashCode();
                    }

                    @Override
                    public void run() {
                        requestForegroundRefresh();
                    }
                }, interval);
            }
        }
    }

    public DrawableCanvas getBackgroundCanvas() {
        return backgroundCanvas;
    }

    public DrawableCanvas getRealtimeCanvas() {
        return realtimeCanvas;
    }

    public DrawableCanvas getForegroundCanvas() {
        return foregroundCanvas;
    }

    public void addSkins(Skin... skins) {
        // addAll fires a single change, so the skins listener and layoutSkins run once for the
        // whole batch.
        this.skins.addAll(Arrays.asList(skins));
    }

    public void clearSkins() {
        // This fires a removal change, so each skin's elements leave the canvases and layoutSkins
        // runs.
        skins.clear();
    }

    public ObservableList<Skin> getSkins() {
        // This is the live list, so editing it directly also triggers the listener.
        return skins;
    }
}
