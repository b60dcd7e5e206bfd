/*
 * Abstract layered chart component that keeps up to four edge axes and two lists of curves, and
 * maps axis values to pixel positions inside a padded plot area. Assigning an axis through one of
 * the edge properties records it in a type-keyed map and subscribes this plot to its range
 * changes. Any such change, or any change to the plot area, makes every curve recompute through
 * rangeConfigurationChanged and then requests a redraw. Static curves are drawn on the foreground
 * canvas and realtime curves on the realtime canvas. init() must be called after construction,
 * because the plot area stays null until it binds the area to the component size and padding.
 */
package pro.alvetro.components.presentation.plot;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.StrokeLineJoin;

import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisObserver;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Plot is a component, where function charts can be drawn.
 */
public abstract class Plot extends CenterComponent implements PlotAxisObserver {

    /**
     * Lookup used by the coordinate conversions. Edge-axis listeners keep it in step, and
     * addAdditionalAxis adds to it. It holds one axis per type, so a later axis of the same type
     * replaces the earlier one.
     */
    private final Map<PlotAxisType, PlotAxis> axisMap;

    private final ObjectProperty<PlotAxis> topAxis;

    private final ObjectProperty<PlotAxis> bottomAxis;

    private final ObjectProperty<PlotAxis> leftAxis;

    private final ObjectProperty<PlotAxis> rightAxis;

    private final ObjectProperty<Insets> plotPadding;

    private final ReadOnlyObjectWrapper<Rectangle2D> plotArea;

    private final ListProperty<PlotCurve> staticCurves;

    private final ListProperty<PlotCurve> realtimeCurves;

    /**
     * Fixed at construction and only exposed through isTransparent.
     */
    private final boolean transparent;

    /**
     * While true, curveUpdated returns without refreshing. This lets bulk recomputation finish
     * first and then trigger a single refresh.
     */
    protected boolean ignoreUpdate;

    public Plot(boolean transparent) {
        this.transparent = transparent;
        ignoreUpdate = false;
        axisMap = new HashMap<>();
        // Shared by all four edge properties. The old axis is dropped from the map by its type and
        // stops notifying this plot, and the new axis takes its type slot and starts notifying it.
        ChangeListener<PlotAxis> axisChangeListener = (observable, oldValue, newValue) -> {
            if (oldValue != null) {
                axisMap.remove(oldValue.getType());
                oldValue.removeObserver(Plot.this);
            }
            if (newValue != null) {
                axisMap.put(newValue.getType(), newValue);
                newValue.addObserver(Plot.this);
            }
        };
        topAxis = new ReadOnlyObjectWrapper<>();
        bottomAxis = new ReadOnlyObjectWrapper<>();
        leftAxis = new ReadOnlyObjectWrapper<>();
        rightAxis = new ReadOnlyObjectWrapper<>();

        topAxis.addListener(axisChangeListener);
        bottomAxis.addListener(axisChangeListener);
        leftAxis.addListener(axisChangeListener);
        rightAxis.addListener(axisChangeListener);
        plotPadding = new SimpleObjectProperty<>(new Insets(0));
        // invalidated runs each time this property is invalidated, including when the list is
        // replaced. It rebinds the inherited realtime-enabled flag to whether the current list has
        // any curves.
        realtimeCurves = new SimpleListProperty<>() {
            @Override
            protected void invalidated() {
                realtimeEnabledProperty().bind(Bindings.size(getRealtimeCurves()).greaterThan(0));
            }
        };
        // Realtime curves are detached or attached, and new ones recompute at once. No refresh is
        // requested here, unlike for static curves.
        realtimeCurves.addListener((ListChangeListener<PlotCurve>) c -> {
            while (c.next()) {
                if (c.wasRemoved()) {
                    for (PlotCurve curve : c.getRemoved()) {
                        curve.setPlot(null);
                    }
                }
                if (c.wasAdded()) {
                    for (PlotCurve curve : c.getAddedSubList()) {
                        curve.setPlot(this);
                        curve.functionChanged();
                    }
                }
            }
        });
        staticCurves = new SimpleListProperty<>();
        staticCurves.addListener((ListChangeListener<PlotCurve>) c -> {
            while (c.next()) {
                if (c.wasRemoved()) {
                    for (PlotCurve curve : c.getRemoved()) {
                        curve.setPlot(null);
                    }
                }
                if (c.wasAdded()) {
                    // Setting the flag stops curveUpdated from requesting a limited refresh for
                    // each added curve. One full foreground refresh is requested after the whole
                    // change has been processed.
                    ignoreUpdate = true;
                    for (PlotCurve curve : c.getAddedSubList()) {
                        curve.setPlot(this);
                        curve.functionChanged();
                    }
                    ignoreUpdate = false;
                }
            }
            requestForegroundRefresh();
        });
        // The padding property starts at zero and is replaced here with 35 px on every side.
        setPlotPadding(new Insets(35));
        realtimeCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                Plot.this.drawRealtimeCurves(gc);
            }
        });
        foregroundCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                Plot.this.drawStaticCurves(gc);
            }
        });
        setRealtimeCurves(FXCollections.observableArrayList());
        setStaticCurves(FXCollections.observableArrayList());
        // Created after both curve lists exist, because its invalidation calls
        // rangeConfigurationChanged, which iterates them. It is not bound until init().
        plotArea = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                Plot.this.rangeConfigurationChanged();
            }
        };
        initCanvas();
    }

    /**
     * Gives all three canvas layers the same round line joins and non-zero fill rule before
     * anything is drawn.
     */
    private void initCanvas() {
        backgroundCanvas.getGraphicsContext2D().setLineJoin(StrokeLineJoin.ROUND);
        realtimeCanvas.getGraphicsContext2D().setLineJoin(StrokeLineJoin.ROUND);
        foregroundCanvas.getGraphicsContext2D().setLineJoin(StrokeLineJoin.ROUND);
        backgroundCanvas.getGraphicsContext2D().setFillRule(FillRule.NON_ZERO);
        realtimeCanvas.getGraphicsContext2D().setFillRule(FillRule.NON_ZERO);
        foregroundCanvas.getGraphicsContext2D().setFillRule(FillRule.NON_ZERO);
    }

    /** This method can be called to initialize Plot component. Override it to initialize also Plot descendants.
     * Don't forget to call init() method of super class - which is Plot in tree.
     */
    protected void init() {
        // Insets the preferred size by the padding, clamping any negative size to 0. Example: a
        // preferred size of 400x300 with 35 px padding gives a rectangle at (35, 35) sized
        // 330x230. The binding is re-evaluated when width, height or padding change.
        plotArea.bind(Bindings.createObjectBinding(() -> {
            double width = Math.max(getPrefWidth(), 0);
            double height = Math.max(getPrefHeight(), 0);
            Insets plotPadding = getPlotPadding();
            return new Rectangle2D(plotPadding.getLeft(), plotPadding.getTop(),
                    Math.max(width - plotPadding.getLeft() - plotPadding.getRight(), 0),
                    Math.max(height - plotPadding.getTop() - plotPadding.getBottom(), 0));
        }, widthProperty(), heightProperty(), plotPaddingProperty()));
    }

    private void drawRealtimeCurves(GraphicsContext gc) {
        for (PlotCurve curve : getRealtimeCurves()) {
            curve.draw(gc);
        }
    }

    private void drawStaticCurves(GraphicsContext gc) {
        for (PlotCurve curve : getStaticCurves()) {
            curve.draw(gc);
        }
    }

    public ObjectProperty<PlotAxis> topAxisProperty() {
        return topAxis;
    }

    public void setTopAxis(PlotAxis topAxis) {
        this.topAxis.set(topAxis);
    }

    public PlotAxis getTopAxis() {
        return topAxis.get();
    }

    public ObjectProperty<PlotAxis> bottomAxisProperty() {
        return bottomAxis;
    }

    public void setBottomAxis(PlotAxis bottomAxis) {
        this.bottomAxis.set(bottomAxis);
    }

    public PlotAxis getBottomAxis() {
        return bottomAxis.get();
    }

    public ObjectProperty<PlotAxis> leftAxisProperty() {
        return leftAxis;
    }

    public void setLeftAxis(PlotAxis leftAxis) {
        this.leftAxis.set(leftAxis);
    }

    public PlotAxis getLeftAxis() {
        return leftAxis.get();
    }

    public ObjectProperty<PlotAxis> rightAxisProperty() {
        return rightAxis;
    }

    public void setRightAxis(PlotAxis rightAxis) {
        this.rightAxis.set(rightAxis);
    }

    public PlotAxis getRightAxis() {
        return rightAxis.get();
    }

    public ObjectProperty<Insets> plotPaddingProperty() {
        return plotPadding;
    }

    public void setPlotPadding(Insets plotPadding) {
        this.plotPadding.set(plotPadding);
    }

    public Insets getPlotPadding() {
        return plotPadding.get();
    }

    public ReadOnlyObjectProperty<Rectangle2D> plotAreaProperty() {
        return plotArea.getReadOnlyProperty();
    }

    public Rectangle2D getPlotArea() {
        return plotArea.get();
    }

    public ListProperty<PlotCurve> staticCurvesProperty() {
        return staticCurves;
    }

    public void setStaticCurves(ObservableList<PlotCurve> staticCurves) {
        this.staticCurves.set(staticCurves);
    }

    public ObservableList<PlotCurve> getStaticCurves() {
        return staticCurves.get();
    }

    public ListProperty<PlotCurve> realtimeCurvesProperty() {
        return realtimeCurves;
    }

    public void setRealtimeCurves(ObservableList<PlotCurve> realtimeCurves) {
        this.realtimeCurves.set(realtimeCurves);
    }

    public ObservableList<PlotCurve> getRealtimeCurves() {
        return realtimeCurves.get();
    }

    public boolean isTransparent() {
        return transparent;
    }

    /**
     * The axis goes into the type map only. It is not registered as an observer, so its range
     * changes do not trigger rangeConfigurationChanged.
     */
    public void addAdditionalAxis(PlotAxis axis) {
        axisMap.put(axis.getType(), axis);
    }

    public PlotAxis getAxis(PlotAxisType type) {
        return axisMap.get(type);
    }

    public double getXFromAxisValue(PlotAxisType axisType, double value) {
        return getXFromAxisValue(axisMap.get(axisType), value);
    }

    /**
     * Adds the axis fraction of the plot width to its left edge. Example: with minX 35, width 330
     * and a fraction of 0.5, the result is 200. A missing axis yields 0. This needs init() to have
     * run, so that the plot area is not null.
     */
    public double getXFromAxisValue(PlotAxis axis, double value) {
        if (axis == null) {
            return 0;
        }
        Rectangle2D plotArea = getPlotArea();
        return plotArea.getMinX() + plotArea.getWidth() * axis.getPercentageFromValue(value);
    }

    public double getYFromAxisValue(PlotAxisType axisType, double value) {
        return getYFromAxisValue(axisMap.get(axisType), value);
    }

    /**
     * Measures upward from the bottom edge, since screen y grows downward. Example: with minY 35,
     * height 230 (so maxY 265) and a fraction of 0.25, the result is 265 - 57.5 = 207.5.
     */
    public double getYFromAxisValue(PlotAxis axis, double value) {
        if (axis == null) {
            return 0;
        }
        Rectangle2D plotArea = getPlotArea();
        return plotArea.getMaxY() - plotArea.getHeight() * axis.getPercentageFromValue(value);
    }

    public double getAxisValueFromX(PlotAxisType axisType, double x) {
        return getAxisValueFromX(axisMap.get(axisType), x);
    }

    /**
     * This is the inverse of getXFromAxisValue. Continuing the example, x = 200 gives (200 - 35) /
     * 330 = 0.5, which the axis turns back into a value. A missing axis yields 0.
     */
    public double getAxisValueFromX(PlotAxis axis, double x) {
        if (axis == null) {
            return 0;
        }
        Rectangle2D plotArea = getPlotArea();
        return axis.getValueFromPercentage((x - plotArea.getMinX()) / plotArea.getWidth());
    }

    public double getAxisValueFromY(PlotAxisType axisType, double y) {
        return getAxisValueFromY(axisMap.get(axisType), y);
    }

    /**
     * This is the inverse of getYFromAxisValue. The fraction is measured from the bottom edge, so
     * y = 207.5 gives (265 - 207.5) / 230 = 0.25.
     */
    public double getAxisValueFromY(PlotAxis axis, double y) {
        if (axis == null) {
            return 0;
        }
        Rectangle2D plotArea = getPlotArea();
        return axis.getValueFromPercentage((plotArea.getMaxY() - y) / plotArea.getHeight());
    }

    @Override
    public void rangeConfigurationChanged() {
        ignoreUpdate = true;
        for (PlotCurve curve : getRealtimeCurves()) {
            curve.functionChanged();
        }
        for (PlotCurve curve : getStaticCurves()) {
            curve.functionChanged();
        }
        requestRedraw();
        ignoreUpdate = false;
    }

    /**
     * Package-private hook that curves use to report changes. Only curves in the static list lead
     * to a limited foreground refresh. Realtime curves, and any curve reported while ignoreUpdate
     * is set, are ignored.
     */
    void curveUpdated(PlotCurve curve) {
        if (ignoreUpdate) {
            return;
        }
        if (getStaticCurves().contains(curve)) {
            requestLimitedForegroundRefresh();
        }
    }

    /**
     * Binds the other plot's axes, padding and preferred size one way to this plot's, so it
     * follows this one's geometry. The other plot's bound properties can then no longer be set
     * directly. Curve lists are not shared.
     */
    private void bindPlotProperties(Plot plot) {
        plot.topAxisProperty().bind(topAxisProperty());
        plot.bottomAxisProperty().bind(bottomAxisProperty());
        plot.leftAxisProperty().bind(leftAxisProperty());
        plot.rightAxisProperty().bind(rightAxisProperty());
        plot.plotPaddingProperty().bind(plotPaddingProperty());
        plot.prefWidthProperty().bind(prefWidthProperty());
        plot.prefHeightProperty().bind(prefHeightProperty());
    }

    /**
     * Returns a new plot with its geometry bound to this one. init() is not called here.
     */
    public RegularPlot createRegular() {
        RegularPlot plot = new RegularPlot();
        bindPlotProperties(plot);
        return plot;
    }

    public TransparentPlot createTransparent() {
        TransparentPlot plot = new TransparentPlot();
        bindPlotProperties(plot);
        return plot;
    }
}
