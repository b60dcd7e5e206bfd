/*
 * Extends the generic equalizer view with a custom filter curve drawn in every regular layer and
 * in a layer of its own, a group layer with one curve per equalizer grouped with the current one,
 * FIR compare LEDs, and separate add-filter palettes for FIR and IIR mode. Curves live in the base
 * class's layers-curve map, keyed 0 to layersNumber-1 for regular layers and 10 and 11 for the
 * custom and group layers. initLayersCurveMap must run before init, which appends to the
 * custom-curve list it creates. setListeners must create the group listener before
 * onEqualizerFacadeChanged attaches it to a facade's group map. Each facade change rebinds the
 * custom-filter controls and LEDs, resyncs the group curves and points every custom curve at the
 * new facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer;

import com.tobiasdiez.easybind.EasyBind;
import com.tobiasdiez.easybind.EasyObservableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.CompareFirOnOffLed;
import pro.alvetro.components.presentation.equalizer.controls.CompareLayerOnOffLed;
import pro.alvetro.components.presentation.equalizer.controls.PhaseVisibleOnOffButton;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.CustomPlotStatusButton;
import pro.alvetro.components.presentation.equalizer.controls.layers.LayerButton;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.mono.MagnitudeCurve;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinition;
import pro.alvetro.components.presentation.plot.definition.continuous.ConstantFunctionDefinition;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.panes.ProdigyMPGroupEqDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.equalizer.CustomFilterControlPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ObjectsUtils;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

public class ProdigyEqualizer extends Equalizer {
    /**
     * Map key and layer index of the custom filter layer, kept outside the regular range
     * 0..LAYERS_NUMBER-1 so it cannot clash with a filter layer's entry in the layers-curve map.
     */
    private static final int LAYER_CUSTOM_INDEX = 10;

    /**
     * Map key and layer index of the group layer, whose curve list is filled and emptied only by
     * groupsMapListener.
     */
    private static final int LAYER_GROUP_INDEX = 11;

    /**
     * Count of regular filter layers passed to the base constructor; initLayersCurveMap builds one
     * curve list for each regular layer.
     */
    public static final int LAYERS_NUMBER = 3;

    //Custom Filter
    private CustomFilterControlPanel customFilterControlPane;
    /**
     * One custom curve per regular layer, created in initLayersCurveMap, plus one for the custom
     * layer added in init. onSelectedLayerChanged uses membership in this list to tell custom
     * curves apart from filter curves.
     */
    private List<PlotCurve> customCurves;

    private CustomPlotStatusButton customPlotStatusButton;

    /**
     * Shown side by side in init as A, FIR, B, with the A and B LEDs built for layers 1 and 2; all
     * three are rebound on each facade change and shown only in FIR mode.
     */
    private CompareFirOnOffLed compareFirOnOffLed;
    private CompareLayerOnOffLed layerAOnOffLed;
    private CompareLayerOnOffLed layerBOnOffLed;

    /**
     * Bound to the CSS group color; its invalidated hook copies each new value into groupColor,
     * which group curve bindings read as a plain field.
     */
    private ObjectProperty<Color> groupColorProperty;
    private Color groupColor;

    //Group start
    private MapChangeListener<EqualizerFacade, Set<EqualizerFacade>> groupsMapListener;

    /**
     * Created on the first group facade, then reused and rebound to null whenever a non-group
     * facade is set.
     */
    private ProdigyMPGroupEqDisablePane groupDisablePane;
    //Group end

    public ProdigyEqualizer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, LAYERS_NUMBER);
    }

    /**
     * Builds each regular layer's curve list as that layer's sorted filters followed by one custom
     * curve, as a live concatenation, so filters added to or removed from the layer show up in the
     * list. It also creates customCurves, which init appends to, so it must run first.
     */
    protected void initLayersCurveMap() {
        customCurves = new ArrayList<>();
        for (int i = 0; i < layersNumber; i++) {
            // Copy of the loop index for the filter predicate, since a lambda can only capture an
            // effectively final variable.
            final int finalI = i;
            //Create a custom filter curve
            PlotCurve customCurve = createCustomCurve();
            customCurves.add(customCurve);

            //Get filters of the layer
            FilteredList<Filter> filtered = getFiltersSorted().filtered(filter -> filter.getLayer() == finalI);
            //Layer filters followed by the custom filter curve
            ObservableList<PlotCurve> otherCurves = FXCollections.observableArrayList(customCurve);
            // The map stores an identity-mapped view of this concatenation rather than the
            // concatenation itself.
            EasyObservableList<PlotCurve> concat = EasyBind.concat(filtered, otherCurves);
            getLayersCurveMap().put(i, EasyBind.map(concat, Function.identity()));
        }
    }

    @Override
    protected void init() {
        //Group start
        groupColorProperty = new SimpleObjectProperty<Color>() {
            @Override
            protected void invalidated() {
                // Calling get() here also makes the property valid again, which JavaFX needs
                // before the next change of the CSS color can trigger invalidated once more.
                groupColor = groupColorProperty.get();
            }
        };
        CSSHelper cssHelper = CSSHelper.getInstance();
        groupColorProperty.bind(cssHelper.groupColorProperty());
        //Group end

        Map<Integer, ObservableList<PlotCurve>> layersCurveMap = getLayersCurveMap();

        //Custom filter start
        PlotCurve customCurve = createCustomCurve();
        // Extra custom curve for the custom layer itself; customCurves must already exist, which
        // initLayersCurveMap guarantees.
        customCurves.add(customCurve);
        // The custom layer's list holds only this curve, and the group layer starts with an empty
        // list.
        layersCurveMap.put(LAYER_CUSTOM_INDEX, FXCollections.observableArrayList());
        layersCurveMap.get(LAYER_CUSTOM_INDEX).add(customCurve);

        //Group start
        layersCurveMap.put(LAYER_GROUP_INDEX, FXCollections.observableArrayList());
        //Group end

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        customPlotStatusButton = new CustomPlotStatusButton(virtualDeviceFX);
        // Unmanaged so eqBox's layout ignores it; its position comes only from the bindings below.
        customPlotStatusButton.setManaged(false);

        Pane eqPane = getEqPane();
        // Right edge of eqPane minus 163: with layoutX 20 and width 800 the button sits at x =
        // 657, and 10 px below the pane's top.
        DoubleBinding plotButtonXPositionBinding = eqPane.layoutXProperty().add(eqPane.widthProperty()).subtract(163d);
        customPlotStatusButton.layoutXProperty().bind(plotButtonXPositionBinding);
        customPlotStatusButton.layoutYProperty().bind(eqPane.layoutYProperty().add(10));
        customPlotStatusButton.autosize();

        compareFirOnOffLed = new CompareFirOnOffLed(virtualDeviceFX);
        // The compare box starts 33 px right of eqPane's left edge, at the same height as the
        // status button.
        DoubleBinding compareButtonXPositionBinding = eqPane.layoutXProperty().add(33);
        compareFirOnOffLed.autosize();

        // Layer 1 is labelled A and layer 2 B; the FIR LED sits between them in compareBox, with 5
        // px gaps.
        layerAOnOffLed = new CompareLayerOnOffLed(virtualDeviceFX, 1);
        layerAOnOffLed.setText("A");
        layerAOnOffLed.autosize();

        layerBOnOffLed = new CompareLayerOnOffLed(virtualDeviceFX, 2);
        layerBOnOffLed.setText("B");
        layerBOnOffLed.autosize();

        HBox compareBox = new HBox(5, layerAOnOffLed, compareFirOnOffLed, layerBOnOffLed);
        // Also unmanaged and placed only by bindings, like the status button.
        compareBox.setManaged(false);
        compareBox.layoutXProperty().bind(compareButtonXPositionBinding);
        compareBox.layoutYProperty().bind(eqPane.layoutYProperty().add(10));
        //Custom filter end

        super.init();

        // Built after super.init() has run and given this equalizer; the two overlay nodes are
        // appended last, so they are drawn above the children already in eqBox.
        customFilterControlPane = new CustomFilterControlPanel(virtualDeviceFX, this);

        getEqBox().getChildren().add(customPlotStatusButton);
        getEqBox().getChildren().add(compareBox);
    }

    /**
     * After the base handling, sets the opacity of the selected layer's custom curve: 1 only when
     * the custom layer is disabled, bypass plot is on and the points are not flat, otherwise 0.
     * Example: layer disabled, bypass on, 3 frequencies and 3 magnitudes gives 1; a single
     * frequency counts as flat and gives 0. The custom layer itself and facades without a custom
     * filter are left as they are.
     */
    @Override
    protected void onSelectedLayerChanged() {
        super.onSelectedLayerChanged();

        int currentLayer = getSelectedLayer();
        if (currentLayer == LAYER_CUSTOM_INDEX) {
            return;
        }

        EqualizerFacade equalizerFacade = getEqualizerFacade();
        EqualizerCustomFilterFacade customFilterFacade = equalizerFacade.getCustomFilterFacade();
        if (customFilterFacade == null) {
            return;
        }

        boolean customLayerEnabled = equalizerFacade.isCustomLayerEnabled();
        boolean isBypassPlot = customFilterFacade.isBypassPlot();
        List<List<Double>> points = customFilterFacade.getPoints();
        // Row 0 holds the frequencies and row 1 the magnitudes; fewer than two values in either
        // row counts as flat.
        List<Double> freqs = points.get(0);
        List<Double> mags = points.get(1);
        boolean flat = freqs.size() <= 1 || mags.size() <= 1;

        ObservableList<PlotCurve> staticCurves = getLayersCurveMap().get(currentLayer);
        double toSet = !customLayerEnabled && isBypassPlot && !flat ? 1d : 0d;
        // Filter curves in the same list keep their opacity; on the group layer no curve is a
        // custom curve, so nothing changes there.
        for (PlotCurve staticCurve : staticCurves) {
            if (!customCurves.contains(staticCurve)) {
                continue;
            }
            staticCurve.setOpacity(toSet);
        }
    }

    @Override
    protected Pane createLayersArea() {
        Pane layersArea = super.createLayersArea();
        return layersArea;
    }

    /**
     * Magnitude curve in the active custom color, width 2, fully opaque; onEqualizerFacadeChanged
     * later binds its color and sets its function definition.
     */
    private PlotCurve createCustomCurve() {
        PlotCurve curve = new MagnitudeCurve();
        DrawingParameters magnitudeParameters = curve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        magnitudeParameters.setLineFill(ColorManager.customFilterActive);
        magnitudeParameters.setLineWidth(2);
        curve.setOpacity(1);
        return curve;
    }

    /**
     * Curve for one grouped equalizer, drawing that equalizer's function definition.
     */
    private PlotCurve createGroupCurve(EqualizerFunctionDefinition functionDefinition) {
        EqualizerFacade groupEqualizerFacade = functionDefinition.getEqualizerFacade();

        PlotCurve curve = new MagnitudeCurve();
        DrawingParameters magnitudeParameters = curve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        // Line is groupColor while the grouped equalizer is enabled and darker gray otherwise; the
        // binding depends on the enabled property only, so it is recomputed when that changes.
        magnitudeParameters.lineFillProperty().bind(Bindings.createObjectBinding(() -> {
            if (groupEqualizerFacade.isEnabled()) {
                return groupColor;
            } else {
                return ColorManager.darkerGray;
            }
        }, groupEqualizerFacade.enabledProperty()));
        magnitudeParameters.setLineWidth(2);
        curve.setOpacity(1);
        curve.setFunctionDefinition(functionDefinition);
        return curve;
    }

    /**
     * Besides the base listeners, only creates groupsMapListener; onEqualizerFacadeChanged
     * attaches it to the current facade's group map and detaches it from the old one.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        //Group start
        groupsMapListener = change -> {
            // Changes for other keys are ignored; only the entry of the equalizer currently shown
            // drives the group layer.
            if (change.getKey().equals(getEqualizerFacade())) {
                Map<Integer, ObservableList<PlotCurve>> layersCurveMap = getLayersCurveMap();
                ObservableList<PlotCurve> groupsCurves = layersCurveMap.get(LAYER_GROUP_INDEX);

                // A replaced entry also reports wasAdded, so it takes this branch; only a pure
                // removal clears the layer.
                if (change.wasAdded()) {
                    // Definitions of the shown group curves, in groupsCurves order, so an index
                    // into one list is an index into the other.
                    List<FunctionDefinition> functionDefinitions = groupsCurves.stream().map(PlotCurve::getFunctionDefinition).collect(Collectors.toList());
                    List<FunctionDefinition> newList = change.getValueAdded().stream().map(EqualizerFunctionDefinition::getInstance).collect(Collectors.toList());

                    // Differences taken both ways give curves to drop and members still without a
                    // curve. Example: curves for X and Y shown, new set {Y, Z}: X's curve is
                    // removed, Z gets a new one and Y's curve is kept. Matching relies on
                    // getInstance giving definitions that compare equal for the same equalizer.
                    List<FunctionDefinition> toRemove = ListUtils.difference(functionDefinitions, newList);
                    List<FunctionDefinition> toAdd = ListUtils.difference(newList, functionDefinitions);

                    //Remove start
                    List<PlotCurve> tmp = new ArrayList<>();
                    // Curves are collected first and removed in one call, so indices taken from
                    // functionDefinitions stay valid throughout the loop.
                    for (FunctionDefinition functionDefinition : toRemove) {
                        int i = functionDefinitions.indexOf(functionDefinition);
                        tmp.add(groupsCurves.get(i));
                    }
                    groupsCurves.removeAll(tmp);
                    //Remove end

                    //Add start
                    for (FunctionDefinition functionDefinition : toAdd) {
                        // The cast matches the origin of toAdd, whose elements come from newList,
                        // built by EqualizerFunctionDefinition.getInstance.
                        groupsCurves.add(createGroupCurve((EqualizerFunctionDefinition) functionDefinition));
                    }
                    //Add end
                } else {
                    // The entry for the current equalizer is gone, so every group curve is
                    // removed.
                    groupsCurves.clear();
                }
            }
        };
        //Group end
    }

    /**
     * On the custom layer, clearing empties the custom filter's frequency and magnitude points
     * instead of removing filters.
     */
    @Override
    protected void clearLayer() {
        if (getSelectedLayer() == LAYER_CUSTOM_INDEX) {
            getEqualizerFacade().getCustomFilterFacade().setPoints(Collections.emptyList(), Collections.emptyList());
        } else {
            super.clearLayer();
        }
    }

    /**
     * Adds the group and custom layer buttons, keyed by their layer indices, to the buttons the
     * base class provides.
     */
    @Override
    protected Map<Integer, LayerButton> buildAdditionalLayerButtons() {
        Map<Integer, LayerButton> layerButtonMap = super.buildAdditionalLayerButtons();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        //Group start
        LayerButton groupButton = new GroupLayerButton(virtualDeviceFX, LAYER_GROUP_INDEX);
        layerButtonMap.put(LAYER_GROUP_INDEX, groupButton);
        //Group end

        //Custom filter start
        LayerButton customButton = new CustomLayerButton(virtualDeviceFX, LAYER_CUSTOM_INDEX);
        layerButtonMap.put(LAYER_CUSTOM_INDEX, customButton);
        //Custom filter end

        return layerButtonMap;
    }

    @Override
    protected void onModeChanged() {
        super.onModeChanged();

        PhaseVisibleOnOffButton phaseVisibleOnOffButton = getPhaseVisibleOnOffButton();
        // Removing the phase button first keeps it from being added twice when the mode changes
        // from one non-FIR mode to another.
        zoomBox.getChildren().remove(phaseVisibleOnOffButton);

        boolean visible;
        CSSHelper cssHelper = CSSHelper.getInstance();
        EqualizerMode mode = getMode();
        // FIR gets the back-like plot fill and shows layer buttons and global gain; any other mode
        // gets the IIR fill, puts the phase button first in zoomBox and hides layer buttons and
        // global gain.
        switch (mode) {
            case FIR:
                filtersPlot.plotFillProperty().bind(cssHelper.backLikeColorProperty());
                visible = true;
                break;
            default:
                filtersPlot.plotFillProperty().bind(cssHelper.iirEqFillProperty());
                zoomBox.getChildren().add(0, phaseVisibleOnOffButton);
                visible = false;
        }
        // visible is true only in FIR mode, so the resulting curve's phase is drawn only outside
        // FIR.
        resultingCurve.setDrawingEnabled(PlotAxisType.PHASE, !visible);

        setGlobalGainControl(visible);

        Map<Integer, LayerButton> layersButtons = getLayersButtons();
        for (LayerButton layerButton : layersButtons.values()) {
            layerButton.setVisible(visible);
        }

        //Custom filter start
        customPlotStatusButton.setVisible(Objects.equals(mode, EqualizerMode.FIR));
        // Like the custom plot status button above, the three compare LEDs appear only in FIR
        // mode.
        compareFirOnOffLed.setVisible(Objects.equals(mode, EqualizerMode.FIR));
        layerAOnOffLed.setVisible(Objects.equals(mode, EqualizerMode.FIR));
        layerBOnOffLed.setVisible(Objects.equals(mode, EqualizerMode.FIR));
        //Custom filter end
    }

    /**
     * FIR mode gets the FIR palette; every other mode falls back to the IIR palette.
     */
    protected Pane buildFilterArea() {
        EqualizerMode mode = getMode();
        switch (mode) {
            case FIR:
                return createFIRAddFilterArea();
            default:
                return createIIRAddFilterArea();
        }
    }

    @Override
    protected boolean computeClearLayerDisabled() {
        // The group layer cannot be cleared either, because its curves follow group membership
        // through groupsMapListener rather than filters.
        return super.computeClearLayerDisabled() || getSelectedLayer() == LAYER_GROUP_INDEX;
    }

    /**
     * Moves the group listener from the old facade's map to the new one and rebinds the custom
     * filter controls and LEDs before the base handling. After it, adjusts the view for group
     * facades and points the custom curves at the new facade.
     */
    @Override
    protected void onEqualizerFacadeChanged(EqualizerFacade old, EqualizerFacade equalizerFacade) {
        //Group start
        if (old != null) {
            // Detaching from the old facade's map stops its later changes from touching this
            // view's group layer.
            GroupAssignmentFacade groupAssignmentFacade = old.getGroupAssignmentFacade();
            if (groupAssignmentFacade != null) {
                groupAssignmentFacade.getEqsMapUnmodifiable().removeListener(groupsMapListener);
            }
        }
        //Group end

        //Custom filter start
        EqualizerCustomFilterFacade customFilterFacade = ObjectsUtils.getIfNotNull(equalizerFacade, EqualizerFacade::getCustomFilterFacade);
        // Rebinding happens before super and also runs when the new facade is null.
        customPlotStatusButton.changeBindings(customFilterFacade);
        customFilterControlPane.changeBindings(customFilterFacade);

        compareFirOnOffLed.changeBindings(equalizerFacade);
        layerAOnOffLed.changeBindings(equalizerFacade);
        layerBOnOffLed.changeBindings(equalizerFacade);
        //Custom filter end

        super.onEqualizerFacadeChanged(old, equalizerFacade);

        //Group start
        ProdigyMPFirEqualizerFacade castFacade = null;
        //Group end

        if (equalizerFacade != null) {
            //Group start
            if (equalizerFacade.isGroup()) {
                // A group facade hides the custom plot button and drops the last four nodes from
                // the row holding the group layer button.
                customPlotStatusButton.setVisible(false);
                LayerButton groupButton = getLayersButtons().get(LAYER_GROUP_INDEX);
                HBox hbox = (HBox) groupButton.getParent();
                if (hbox != null) {
                    hbox.getChildren().remove(hbox.getChildren().size() - 4, hbox.getChildren().size());
                }
                VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
                // Group facades are used as ProdigyMPFirEqualizerFacade; for any other facade
                // castFacade stays null.
                castFacade = (ProdigyMPFirEqualizerFacade) equalizerFacade;
                if (groupDisablePane == null) {
                    // The pane is built once, on the FX thread, and added to this equalizer's
                    // children; later group facades reuse it.
                    ThreadHelper.moveToFXThread(() -> {
                        groupDisablePane = new ProdigyMPGroupEqDisablePane(virtualDeviceFX);
                        getChildren().add(groupDisablePane);
                    });
                }
            }
            // Rebinds the pane to the group facade, or to null when the new facade is not a group.
            if (groupDisablePane != null) {
                groupDisablePane.changeBindings(castFacade);
            }

            GroupAssignmentFacade groupAssignmentFacade = equalizerFacade.getGroupAssignmentFacade();
            if (groupAssignmentFacade != null) {
                ObservableMap<EqualizerFacade, Set<EqualizerFacade>> eqsMap = groupAssignmentFacade.getEqsMapUnmodifiable();
                // Attached before the synthetic call below, so later map changes are followed too.
                eqsMap.addListener(groupsMapListener);
                //Sync the group member curves in LAYER_GROUP_INDEX with the current group members
                groupsMapListener.onChanged(new MapChangeListener.Change<EqualizerFacade, Set<EqualizerFacade>>(eqsMap) {
                    // Synthetic change reporting the current facade's whole member set as added,
                    // so existing members get curves without waiting for a real map change.
                    @Override
                    public boolean wasAdded() {
                        return true;
                    }

                    @Override
                    public boolean wasRemoved() {
                        return false;
                    }

                    @Override
                    public EqualizerFacade getKey() {
                        return equalizerFacade;
                    }

                    @Override
                    public Set<EqualizerFacade> getValueAdded() {
                        // An equalizer with no entry gets an empty set, which makes the listener
                        // remove every shown group curve.
                        Set<EqualizerFacade> newGroups = eqsMap.get(equalizerFacade);
                        return newGroups != null ? newGroups : new HashSet<>();
                    }

                    @Override
                    public Set<EqualizerFacade> getValueRemoved() {
                        // The listener's added branch never reads the removed value, so null is
                        // returned here.
                        return null;
                    }
                });
            }
            //Group end

            //Custom filter start
            EqualizerFunctionDefinition drawingFacade = EqualizerFunctionDefinition.getInstance(getEqualizerFacade());
            // Every custom curve, the custom layer's included, draws the new facade's custom
            // filter, colored active or inactive by the custom layer's enabled state.
            for (PlotCurve customCurve : customCurves) {
                customCurve.setFunctionDefinition(drawingFacade.getCustomFilterDrawingFacade());
                DrawingParameters magnitudeParameters = customCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
                magnitudeParameters.lineFillProperty().bind(Bindings.createObjectBinding(() -> equalizerFacade.isCustomLayerEnabled() ?
                                ColorManager.customFilterActive : ColorManager.customFilterInactive,
                        equalizerFacade.customLayerEnabledProperty()));
            }
            //Custom filter end
        } else {
            //Custom filter start
            for (PlotCurve customCurve : customCurves) {
                // Without a facade, every custom curve draws a constant function definition
                // instead.
                customCurve.setFunctionDefinition(new ConstantFunctionDefinition());
            }
            //Custom filter end
        }
    }

    /**
     * The custom layer shows the second part of the custom filter panel; other layers use the base
     * content.
     */
    @Override
    protected void setControlsBorderPaneContent() {
        //Filters start
        if (getSelectedLayer() == LAYER_CUSTOM_INDEX) {
            setControlsBorderPaneContent(customFilterControlPane.getSecond());
        } else {
            super.setControlsBorderPaneContent();
        }
        //Filters end
    }

    /**
     * The custom layer installs the custom filter panel and fills the border pane too when the
     * controls are expanded; other layers get the default controls.
     */
    protected void setSelectedLayerControls() {
        int selectedLayer = getSelectedLayer();
        if (selectedLayer == LAYER_CUSTOM_INDEX) {
            setFilterControlsPanel(customFilterControlPane);
            if (isExpanded()) {
                setControlsBorderPaneContent(customFilterControlPane.getSecond());
            }
        } else {
            defaultLayerControls();
        }
    }

    /**
     * Two rows of FIR filter buttons from createFilterBox: shelves, symmetric, asymmetric and tilt
     * on top; Butterworth and Linkwitz-Riley pairs below, split by a 50 px gap.
     */
    private Pane createFIRAddFilterArea() {
        ImageView firLS = new ImageView(FIR_LS_IMG);
        ImageView firSM = new ImageView(FIR_SM_IMG);
        ImageView firAS = new ImageView(FIR_AS_IMG);
        ImageView firHS = new ImageView(FIR_HS_IMG);
        ImageView filTL = new ImageView(FIL_TL_IMG);

        // Spacing scales with the canvas: a canvas width of 1000 gives 18 px between buttons.
        double spacing = CANVAS_WIDTH * 0.018;
        HBox first = new HBox(spacing,
                createFilterBox(firLS, "Low Shelf", EqualizerFilterType.FIR_LOW_SHELF),
                createFilterBox(firSM, "Symmetric", EqualizerFilterType.FIR_SYMMETRIC),
                createFilterBox(firAS, "Asymmetric", EqualizerFilterType.FIR_ASYMMETRIC),
                createFilterBox(firHS, "High Shelf", EqualizerFilterType.FIR_HIGH_SHELF),
                createFilterBox(filTL, "Tilt", EqualizerFilterType.FIR_TILT)
        );
        first.setAlignment(Pos.CENTER);

        ImageView firButtLP = new ImageView(FIR_BUTT_LP_IMG);
        ImageView firButtHP = new ImageView(FIR_BUTT_HP_IMG);
        ImageView iirLinkLP = new ImageView(FIR_LINK_LP_IMG);
        ImageView iirLinkHP = new ImageView(FIR_LINK_HP_IMG);
        HBox second = new HBox(spacing,
                createFilterBox(firButtLP, "Butterworth\nLow Pass", EqualizerFilterType.FIR_BUTTERWORTH_LOW_PASS),
                createFilterBox(firButtHP, "Butterworth\nHigh Pass", EqualizerFilterType.FIR_BUTTERWORTH_HIGH_PASS),
                GUIHelper.createSpacingH(50),
                createFilterBox(iirLinkLP, "Linkwitz\nLow Pass", EqualizerFilterType.FIR_LINKWITZ_RILEY_LOW_PASS),
                createFilterBox(iirLinkHP, "Linkwitz\nHigh Pass", EqualizerFilterType.FIR_LINKWITZ_RILEY_HIGH_PASS)
        );
        second.setAlignment(Pos.CENTER);
        second.setTranslateY(10);

        VBox box = new VBox(25, first, new Separator(), second);
        box.setAlignment(Pos.CENTER);

        // eqDisableAddFilterPane is the last, top child of the stack, over the buttons. A node has
        // only one parent, so building this area takes that pane out of any area built earlier.
        StackPane addFilterArea = new StackPane(box, eqDisableAddFilterPane);
        // -1 is JavaFX's computed-size value for the width; the preferred height is fixed at 225,
        // and the unbounded max width lets the area stretch.
        GUIHelper.setPrefSize(addFilterArea, -1d, 225d);
        addFilterArea.setMaxWidth(Double.MAX_VALUE);
        BorderPane.setAlignment(addFilterArea, Pos.CENTER);
        return addFilterArea;
    }

    /**
     * Builds four rows of IIR filter buttons but shows only two at a time around a separator; the
     * swap button exchanges rows one and two for rows three and four.
     */
    private Pane createIIRAddFilterArea() {
        ImageView iirLS = new ImageView(IIR_LS_IMG);
        ImageView iirHS = new ImageView(IIR_HS_IMG);
        ImageView iirPK = new ImageView(IIR_PK_IMG);
        ImageView iirNT = new ImageView(IIR_NT_IMG);

        double spacing = CANVAS_WIDTH * 0.018;
        HBox first = new HBox(spacing,
                createFilterBox(iirLS, "Low Shelf", EqualizerFilterType.IIR_LOW_SHELF),
                createFilterBox(iirHS, "High Shelf", EqualizerFilterType.IIR_HIGH_SHELF),
                GUIHelper.createSpacingH(50),
                createFilterBox(iirPK, "Peak", EqualizerFilterType.IIR_PEAK),
                createFilterBox(iirNT, "Notch", EqualizerFilterType.IIR_NOTCH));
        first.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(first, 80d);

        ImageView iir12LP = new ImageView(IIR_LP_IMG);
        ImageView iir12HP = new ImageView(IIR_HP_IMG);
        ImageView iirFoLP = new ImageView(IIR_FO_LP_IMG);
        ImageView iirFoHP = new ImageView(IIR_FO_HP_IMG);
        HBox second = new HBox(spacing,
                createFilterBox(iir12LP, "Low Pass\n ", EqualizerFilterType.IIR_12DB_LOW_PASS),
                createFilterBox(iir12HP, "High Pass\n ", EqualizerFilterType.IIR_12DB_HIGH_PASS),
                GUIHelper.createSpacingH(50),
                createFilterBox(iirFoLP, "First Order\nLow Pass", EqualizerFilterType.IIR_FIRST_ORDER_LOW_PASS),
                createFilterBox(iirFoHP, "First Order\nHigh Pass", EqualizerFilterType.IIR_FIRST_ORDER_HIGH_PASS));
        second.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(second, 80d);

        ImageView iirAP = new ImageView(IIR_AP_IMG);
        ImageView iirFoAP = new ImageView(IIR_FO_AP_IMG);
        // The first-order all pass box is wrapped in a StackPane and shifted 8 px down.
        VBox vBox = createFilterBox(iirFoAP, "First Order\nAll Pass",
                EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS);
        vBox.setTranslateY(8);
        StackPane foAPBox = new StackPane(vBox);
        ImageView iirBP = new ImageView(IIR_BP_IMG);
        ImageView iirGN = new ImageView(IIR_GN_IMG);
        HBox third = new HBox(spacing,
                createFilterBox(iirAP, "All Pass", EqualizerFilterType.IIR_ALL_PASS),
                foAPBox,
                GUIHelper.createSpacingH(50),
                createFilterBox(iirBP, "Band Pass", EqualizerFilterType.IIR_BAND_PASS),
                createFilterBox(iirGN, "Gain", EqualizerFilterType.IIR_GAIN));
        third.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(third, 80d);

        ImageView iirRiaPR = new ImageView(IIR_RIAA_PR_IMG);
        ImageView iirRiaPL = new ImageView(IIR_RIAA_PL_IMG);
        HBox fourth = new HBox(spacing,
                createFilterBox(iirRiaPR, "RIAA\nProduction", EqualizerFilterType.IIR_RIAA_PRODUCTION),
                GUIHelper.createSpacingH(75),
                createFilterBox(iirRiaPL, "RIAA\nPlayback", EqualizerFilterType.IIR_RIAA_PLAYBACK));
        fourth.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(fourth, 80d);

        // Centered by the stack's default alignment and raised 4 px.
        Button swap = new Button("", new ImageView(SWAP_IMAGE));
        swap.setTranslateY(-4);

        VBox box = new VBox(20, first, new Separator(), second);
        box.setAlignment(Pos.CENTER);

        // Stack order from bottom to top: rows, swap button, disable pane.
        StackPane addFilterArea = new StackPane(box, swap, eqDisableAddFilterPane);
        GUIHelper.setPrefSize(addFilterArea, -1d, 225d);
        addFilterArea.setMaxWidth(Double.MAX_VALUE);
        BorderPane.setAlignment(addFilterArea, Pos.CENTER);

        // The wrapper holds the toggle state, since the lambda cannot reassign a captured local.
        // It starts false with rows one and two shown; each click flips it and replaces children 0
        // and 2, leaving the separator at index 1.
        Wrapper<Boolean> flag = new Wrapper<>(false);
        swap.setOnAction(event -> {
            flag.value = !flag.value;
            if (flag.value) {
                box.getChildren().set(0, third);
                box.getChildren().set(2, fourth);
            } else {
                box.getChildren().set(0, first);
                box.getChildren().set(2, second);
            }
        });
        return addFilterArea;
    }

    /**
     * Skips the base call only when nothing is selected and a null selection is requested; every
     * other case goes to the base class.
     */
    @Override
    public void selectFilter(Filter filter) {
        Filter selectedFilter = getSelectedFilter();
        if ((filter == null && selectedFilter == null)) {
            return;
        }
        super.selectFilter(filter);
    }
}
