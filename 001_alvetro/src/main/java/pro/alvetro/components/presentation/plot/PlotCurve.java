/*
 * Abstract base for one curve of a Plot: it listens to a FunctionDefinition, turns its values into
 * pixel-space CurvePoint lists (one list per ordinate axis type) and paints them with per-type
 * drawing functions and parameters. When the function changes, functionChanged rebuilds the
 * points, then queues a rebuild of an invisible Path outlining the MAGNITUDE area, then asks the
 * plot to redraw. draw and functionChanged are synchronized on the same monitor, so painting never
 * reads the point lists while they are being rewritten. Points are computed only after a plot with
 * a non-empty plot area and a function definition have both been set.
 */
package pro.alvetro.components.presentation.plot;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleUnaryOperator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.CurveFillRule;
import pro.alvetro.components.presentation.plot.curve.CurvePoint;
import pro.alvetro.components.presentation.plot.curve.CurvePointsObserver;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinition;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinitionObserver;
import pro.alvetro.components.presentation.plot.drawing.DrawingFunction;
import pro.alvetro.components.presentation.plot.mapper.CurveValueMapper;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Registered as an observer on the current FunctionDefinition, which calls functionChanged to
 * trigger a full recompute.
 */
public abstract class PlotCurve implements FunctionDefinitionObserver {

    /**
     * Alpha values passed to the graphics context in draw; changes to selected and previewed
     * overwrite the opacity property with one of these.
     */
    public static final double DEFAULT_OPACITY          = 0.55;
    public static final double SELECTED_OPACITY         = 0.85;
    public static final double PREVIEWED_OPACITY        = 0.20;
    public static final double DISABLED_OPACITY         = 0.15;

    private static final boolean DEFAULT_SELECTABLE     = false;
    private static final boolean DEFAULT_SELECTED       = false;
    private static final boolean DEFAULT_PREVIEWED      = false;

    /**
     * Set only through the package-private setPlot; many methods return early or skip work while
     * it is null.
     */
    private final ReadOnlyObjectWrapper<Plot> plot;

    private final BooleanProperty selectable;

    private final BooleanProperty selected;

    private final BooleanProperty previewed;

    // Between 0.0 and 1.0
    private final DoubleProperty opacity;

    private final BooleanProperty inverted;

    private final BooleanProperty visible;

    /**
     * Path used as geometry only: it is created hidden and unmanaged, and is null whenever the
     * curve is not selectable, is previewed, or has no fillable MAGNITUDE points.
     */
    private final ReadOnlyObjectWrapper<Path> shape;

    private final PlotAxisType abscissaType;

    /**
     * The constructor's varargs array, stored as is; its entries are the keys of every per-axis
     * map below.
     */
    private final PlotAxisType[] ordinateTypes;

    private final ObjectProperty<FunctionDefinition> functionDefinition;

    /**
     * Pixel-space points per ordinate type; the lists are reused and overwritten in place by
     * computePoints, never replaced.
     */
    private final Map<PlotAxisType, List<CurvePoint>> pointsMap;

    private final Map<PlotAxisType, BooleanProperty> drawingEnabledMap;

    private final Map<PlotAxisType, DrawingFunction> drawingFunctionsMap;

    private final Map<PlotAxisType, DrawingParameters> drawingParametersMap;

    private final Map<PlotAxisType, CurveValueMapper> valueMappersMap;

    /**
     * Notified through pointsReady at the end of each completed computePoints.
     */
    private final List<CurvePointsObserver> curvePointsObservers;

    /**
     * Initial values passed to the properties do not fire invalidated, so constructing the curve
     * does not compute points or shapes. Note that the default drawing function and mapper
     * factories receive this curve before its constructor has finished.
     */
    public PlotCurve(PlotAxisType abscissaType, PlotAxisType... ordinateTypes) {

        this.abscissaType = abscissaType;

        this.ordinateTypes = ordinateTypes;

        plot = new ReadOnlyObjectWrapper<>();

        // The invalidated override runs on every change of the property, calling the hook directly
        // rather than through a listener.
        selectable = new SimpleBooleanProperty(DEFAULT_SELECTABLE) {
            @Override
            protected void invalidated() {
                onSelectableChanged();
            }
        };

        // onSelectedChanged rewrites opacity, so a selection change replaces any opacity set
        // earlier by the caller.
        selected = new SimpleBooleanProperty(DEFAULT_SELECTED) {
            @Override
            protected void invalidated() {
                onSelectedChanged();
            }
        };

        previewed = new SimpleBooleanProperty(DEFAULT_PREVIEWED) {
            @Override
            protected void invalidated() {
                onPreviewedChanged();
            }
        };

        opacity = new SimpleDoubleProperty(DEFAULT_OPACITY);

        // Flipping the sign changes every mapped ordinate, so the whole points, shape and redraw
        // sequence is rerun.
        inverted = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                functionChanged();
            }
        };

        visible = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onVisibleChanged();
            }
        };

        shape = new ReadOnlyObjectWrapper<>(null);

        functionDefinition = new SimpleObjectProperty<>();
        // Moves this curve's observer registration from the old definition to the new one; this
        // listener itself does not recompute points.
        functionDefinition.addListener((observable, oldValue, newValue) -> {
            if (oldValue != null) {
                oldValue.removeObserver(this);
            }
            if (newValue != null) {
                newValue.addObserver(this);
            }
        });

        pointsMap = new EnumMap<>(PlotAxisType.class);

        drawingFunctionsMap = new EnumMap<>(PlotAxisType.class);

        drawingEnabledMap = new EnumMap<>(PlotAxisType.class);

        drawingParametersMap = new EnumMap<>(PlotAxisType.class);

        valueMappersMap = new EnumMap<>(PlotAxisType.class);

        // Each ordinate type gets an entry in all five maps, so lookups inside this class are safe
        // for those types; getters called with any other type return null.
        for (PlotAxisType ordinateType : ordinateTypes) {

            // Points
            pointsMap.put(ordinateType, new ArrayList<>());

            // Drawing enabled
            drawingEnabledMap.put(ordinateType, new SimpleBooleanProperty(true) {
                @Override
                protected void invalidated() {
                    sendUpdateNotification();
                }
            });

            // Drawing function
            drawingFunctionsMap.put(ordinateType, ordinateType.getDefaultDrawingFunctionInstance(this));

            // Drawing parameters
            drawingParametersMap.put(ordinateType, new DrawingParameters());

            // Value mapper
            valueMappersMap.put(ordinateType, ordinateType.getDefaultValueMapperInstance(this));

        }

        curvePointsObservers = new ArrayList<>();

    }

    /**
     * Synchronized with functionChanged so points are not read mid-update. A hidden curve is still
     * run through its drawing functions, but with alpha 0. The plot must already be set, since it
     * is dereferenced without a check.
     */
    public synchronized void draw(GraphicsContext gc) {

        gc.setGlobalAlpha(isVisible() ? getOpacity() : 0);

        pointsMap.forEach((type, points) -> {

            // containsKey is true even for a null value, so only the enabled flag filters out axis
            // types here.
            if (drawingFunctionsMap.containsKey(type) && isDrawingEnabled(type)) {

                Plot plot = getPlot();

                DrawingParameters drawingParameters = drawingParametersMap.get(type);

                // Stroke, fill and dashes are reset for each axis type, so settings from one type
                // never carry over to the next.
                gc.setLineWidth(drawingParameters.getLineWidth());
                gc.setStroke(drawingParameters.getLineFill());
                gc.setFill(drawingParameters.getAreaFill());
                gc.setLineDashes(drawingParameters.getLineDashes());

                DrawingData drawingData = new DrawingData(
                        plot,
                        plot.getAxis(abscissaType),
                        plot.getAxis(type),
                        points,
                        drawingParameters.getFillRule()
                );

                // The drawing function gets the abscissa axis and this type's axis together with
                // the pixel points and the fill rule, and decides itself how to render them.
                drawingFunctionsMap.get(type).accept(gc, drawingData);

            }

        });

    }

    /**
     * The contains check stops the shape being added twice, which a JavaFX parent would reject as
     * a duplicate child.
     */
    public void addShapeToScene() {

        Plot plot = getPlot();
        Path shape = getShape();

        if (plot != null && shape != null && !plot.getChildren().contains(shape)) {
            plot.getChildren().add(shape);
        }

    }

    public void removeShapeFromScene() {

        Plot plot = getPlot();
        Path shape = getShape();

        if (plot != null && shape != null) {
            plot.getChildren().remove(shape);
        }

    }

    private void onSelectableChanged() {
        computeShape();
    }

    /**
     * Deselecting always returns to DEFAULT_OPACITY, even while the curve is previewed.
     */
    protected void onSelectedChanged() {
        if (isSelected()) {
            setOpacity(SELECTED_OPACITY);
        } else {
            setOpacity(DEFAULT_OPACITY);
        }
        sendUpdateNotification();
    }

    /**
     * Previewed curves get no shape, so the shape is rebuilt on every change of this flag.
     */
    private void onPreviewedChanged() {
        if (isPreviewed()) {
            setOpacity(PREVIEWED_OPACITY);
        } else {
            setOpacity(DEFAULT_OPACITY);
        }
        computeShape();
    }

    /**
     * Plot and PlotArea should not be null or equal to 0
     */
    private void computePoints() {

        // An early return keeps the previous points unchanged and notifies no observers.
        final Plot plot = getPlot();
        final FunctionDefinition functionDefinition = getFunctionDefinition();
        if (plot == null || functionDefinition == null) {
            return;
        }

        Rectangle2D plotArea = plot.getPlotArea();
        if (plotArea.getWidth() == 0 || plotArea.getHeight() == 0) {
            return;
        }

        PlotAxis abscissaAxis = plot.getAxis(abscissaType);

        // sizes[s] records how many values the iterator for the s-th key produced; EnumMap returns
        // keySet and values in the same enum order, so the trimming loop below can match sizes to
        // lists by index.
        int s = 0;
        int sizes[] = new int[pointsMap.size()];
        // Axis types filled during an earlier iterator's pass are skipped in later passes, so each
        // list is written by the first iterator that supplies its type.
        Set<PlotAxisType> alreadyComputed = new HashSet<>();

        for (PlotAxisType ordinateType : pointsMap.keySet()) {

            Iterator<FunctionValue> valueIterator = functionDefinition.pointsIterator(plot, ordinateType);

            int i = 0;

            // Added to alreadyComputed only after the whole pass, so every value of this iterator
            // can still fill the same type.
            Set<PlotAxisType> computedTmp = new HashSet<>();

            while (valueIterator.hasNext()) {

                FunctionValue value = valueIterator.next();

                // Compute the X position
                double theX = plot.getXFromAxisValue(abscissaAxis, value.get(abscissaType));

                for (PlotAxisType plotAxisType : value.keySet()) {

                    // Skips the abscissa itself, types this curve does not draw, and types already
                    // written by an earlier pass.
                    if (plotAxisType == abscissaType || !pointsMap.containsKey(plotAxisType) || alreadyComputed.contains(plotAxisType)) {
                        continue;
                    }
                    computedTmp.add(plotAxisType);

                    PlotAxis axis = plot.getAxis(plotAxisType);

                    List<CurvePoint> points = pointsMap.get(plotAxisType);
                    DoubleUnaryOperator valueMapper = valueMappersMap.get(plotAxisType);

                    Double ordinateVal = value.get(plotAxisType);
                    // Inversion is applied before the mapper, e.g. a value of 3.0 is mapped as
                    // -3.0, so the mapper sees the sign-flipped input.
                    double inv = isInverted() ? -1 : 1;  // Reverse sign before mapping
                    double theY = valueMapper.applyAsDouble(ordinateVal * inv);

                    CurvePoint coord;
                    // Grows the list only when index i is past its end; existing CurvePoint
                    // objects are overwritten in place to avoid reallocation.
                    if (points.size() - 1 < i) {
                        coord = new CurvePoint();
                        points.add(coord);
                    }
                    else {
                        coord = points.get(i);
                    }
                    coord.x = theX;
                    coord.y = plot.getYFromAxisValue(axis, theY);

                }

                i++;

            }

            alreadyComputed.addAll(computedTmp);

            sizes[s++] = i;

        }

        // Removes leftover points from a longer earlier result, e.g. 120 stored points and 100 new
        // values gives diff 20, so the last 20 are dropped.
        int i = 0;
        for (List<CurvePoint> points : pointsMap.values()) {
            int diff = points.size() - sizes[i++];
            if (diff > 0) {
                for (int j = 0; j < diff; j++) {
                    points.remove(points.size() - 1);
                }
            }
        }

        notifyCurvePointsObserver();

    }

    private void computeShape() {
        
        // Queued as a RunOnceRunnable whose id is this curve's hashCode, with an argument of 500,
        // rather than run inline.
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {

            @Override
            public Integer getRunOnceRunnableId() {
                return PlotCurve.this.hashCode();
            }

            @Override
            public void run() {

                // The old shape is detached on the FX thread before any early return, so a curve
                // that ends with a null shape leaves nothing in the scene.
                ThreadHelper.moveToFXThread(() -> removeShapeFromScene());

                List<CurvePoint> magnitudePoints = pointsMap.get(PlotAxisType.MAGNITUDE);
                Plot plot = getPlot();

                // Only the MAGNITUDE points are outlined; a curve without a MAGNITUDE ordinate has
                // a null list here and gets no shape.
                if (!isSelectable() || isPreviewed() || plot == null || magnitudePoints == null || magnitudePoints.isEmpty()) {
                    setShape(null);
                    return;
                }

                DrawingParameters magnitudeParameters = drawingParametersMap.get(PlotAxisType.MAGNITUDE);
                CurveFillRule fillRule = magnitudeParameters.getFillRule();

                if (fillRule.equals(CurveFillRule.NONE)) {
                    setShape(null);
                    return;
                }

                Path path;
                // The Path is created once and then reused; hidden and unmanaged, it neither shows
                // nor takes part in the plot's layout.
                if (getShape() == null) {
                    path = new Path();
                    path.setStroke(Color.RED);
                    path.setFill(Color.BROWN);
                    path.setVisible(false);
                    path.setManaged(false);
                    setShape(path);
                }
                else {
                    path = getShape();
                }

                path.getElements().clear();

                Rectangle2D plotArea = plot.getPlotArea();
                PlotAxis magnitudeAxis = plot.getAxis(PlotAxisType.MAGNITUDE);

                double startX = plotArea.getMinX();
                double endX = plotArea.getMaxX();
                double endY = plotArea.getMaxY();
                // Pixel y of magnitude value 0, used as the baseline the area starts from.
                double zero = plot.getYFromAxisValue(magnitudeAxis, 0);

                // The outline starts at the left edge on the zero line and runs through every
                // curve point in order.
                path.getElements().add(new MoveTo(startX, zero));

                for (CurvePoint p : magnitudePoints) {
                    path.getElements().add(new LineTo(p.x, p.y));
                }

                // FROM_CURVE_TO_ZERO returns along the zero line; FROM_CURVE_T0_NEGATIVE_INFINITY
                // drops to the plot area's bottom edge (largest y) and runs back left. Any other
                // rule adds no edges, so ClosePath joins the last point straight back to the
                // start.
                switch (fillRule) {
                    case FROM_CURVE_TO_ZERO:
                        path.getElements().add(new LineTo(endX, zero));
                        path.getElements().add(new LineTo(startX, zero));
                        break;
                    case FROM_CURVE_T0_NEGATIVE_INFINITY:
                        path.getElements().add(new LineTo(endX, endY));
                        path.getElements().add(new LineTo(startX, endY));
                        break;
                }

                path.getElements().add(new ClosePath());
                
                // Re-attached on the FX thread only after all path elements have been rebuilt.
                ThreadHelper.moveToFXThread(() -> addShapeToScene());
                
            }
            
        }, 500);

    }

    /**
     * The order matters: the shape is built from the points just computed, and the plot redraws
     * last.
     */
    @Override
    public synchronized void functionChanged() {
        computePoints();
        computeShape();
        sendUpdateNotification();
    }

    /**
     * A no-op until a plot is set.
     */
    protected void sendUpdateNotification() {
        Plot plot = getPlot();
        if (plot != null) {
            plot.curveUpdated(this);
        }
    }

    public ReadOnlyObjectWrapper<Plot> plotProperty() {
        return plot;
    }

    /**
     * Package-private, so only classes in this package attach the curve; setting the plot alone
     * triggers no recompute.
     */
    void setPlot(Plot plot) {
        this.plot.set(plot);
    }

    public Plot getPlot() {
        return plot.get();
    }

    public BooleanProperty selectableProperty() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable.set(selectable);
    }

    public boolean isSelectable() {
        return selectable.get();
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    public boolean isSelected() {
        return selected.get();
    }

    public BooleanProperty previewedProperty() {
        return previewed;
    }

    public void setPreviewed(boolean previewed) {
        this.previewed.set(previewed);
    }

    public boolean isPreviewed() {
        return previewed.get();
    }

    public DoubleProperty opacityProperty() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity.set(opacity);
    }

    public double getOpacity() {
        return opacity.get();
    }

    public BooleanProperty invertedProperty() {
        return inverted;
    }

    public boolean isInverted() {
        return inverted.get();
    }

    public void setInverted(boolean inverted) {
        this.inverted.set(inverted);
    }

    public BooleanProperty visibleProperty() {
        return visible;
    }

    public boolean isVisible() {
        return visible.get();
    }

    public void setVisible(boolean visible) {
        this.visible.set(visible);
    }

    protected void onVisibleChanged() {

    }

    public ReadOnlyObjectProperty<Path> shapeProperty() {
        return shape.getReadOnlyProperty();
    }

    protected void setShape(Path shape) {
        this.shape.set(shape);
    }

    public Path getShape() {
        return (Path) shape.get();
    }

    public ObjectProperty<FunctionDefinition> functionDefinitionProperty() {
        return functionDefinition;
    }

    public void setFunctionDefinition(FunctionDefinition functionDefinition) {
        this.functionDefinition.set(functionDefinition);
    }

    public FunctionDefinition getFunctionDefinition() {
        return functionDefinition.get();
    }

    /**
     * Returns null for types not given to the constructor.
     */
    public BooleanProperty drawingEnabledProperty(PlotAxisType axisType) {
        return drawingEnabledMap.get(axisType);
    }

    /**
     * Throws NullPointerException for types not given to the constructor, since the map lookup is
     * dereferenced.
     */
    public void setDrawingEnabled(PlotAxisType axisType, boolean enabled) {
        drawingEnabledMap.get(axisType).set(enabled);
    }

    public boolean isDrawingEnabled(PlotAxisType axisType) {
        return drawingEnabledMap.get(axisType).get();
    }

    public PlotAxisType getAbscissaType() {
        return abscissaType;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are seen by this curve.
     */
    public PlotAxisType[] getOrdinateTypes() {
        return ordinateTypes;
    }

    /**
     * Takes effect on the next draw; nothing is redrawn here.
     */
    public void setDrawingFunction(PlotAxisType ordinateType, DrawingFunction drawingFunction) {
        this.drawingFunctionsMap.put(ordinateType, drawingFunction);
    }

    public DrawingParameters getDrawingParameters(PlotAxisType ordinateType) {
        return drawingParametersMap.get(ordinateType);
    }

    /**
     * Used from the next computePoints on; existing points keep their old mapping until the
     * function changes.
     */
    public void setValueMapper(PlotAxisType ordinateType, CurveValueMapper valueMapper) {
        this.valueMappersMap.put(ordinateType, valueMapper);
    }

    /**
     * Live list that computePoints resizes and overwrites in place.
     */
    public List<CurvePoint> getPoints(PlotAxisType ordinateType) {
        return pointsMap.get(ordinateType);
    }

    public synchronized void addCurvePointsObserver(CurvePointsObserver curvePointsObserver) {
        curvePointsObservers.add(curvePointsObserver);
    }

    public synchronized void removeCurvePointsObserver(CurvePointsObserver curvePointsObserver) {
        curvePointsObservers.remove(curvePointsObserver);
    }

    /**
     * Also reached from computePoints while the curve's monitor is already held; Java locks are
     * reentrant, so this does not deadlock.
     */
    public synchronized void notifyCurvePointsObserver() {
        for (CurvePointsObserver curvePointsObserver : curvePointsObservers) {
            curvePointsObserver.pointsReady();
        }
    }

}
