/*
 * Extends the base equalizer view with the numbered filter layers (LAYERS_NUMBER, passed to the
 * superclass) and two extra layer keys: 10 for a custom curve and 11 for curves of grouped
 * equalizers. It also adds a custom-filter status button, A/FIR/B compare LEDs and mode-specific
 * add-filter palettes. init builds these overlay controls before delegating to the superclass.
 * setListeners creates the group-map listener, which onEqualizerFacadeChanged moves from the old
 * facade's group map to the new one. onModeChanged switches visibility, plot fill and phase
 * drawing between FIR and other modes and then rebuilds the per-layer curve lists, while
 * customCurves is shared by initLayersCurveMap, onSelectedLayerChanged and
 * onEqualizerFacadeChanged.
 */
package pro.alvetro.directout.gui.prodigy.dsp.equalizer;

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
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ObjectsUtils;
import pro.alvetro.domain.utils.Wrapper;

public abstract class ProdigyEqualizer extends Equalizer {

    /**
     * Keys placed after the numbered layers 0..layersNumber-1; the layer buttons for both keys are
     * always built, but their curve lists exist only in FIR mode.
     */
    private static final int LAYER_CUSTOM_INDEX = 10;
    private static final int LAYER_GROUP_INDEX = 11;
    public static final int LAYERS_NUMBER = 3;

    private CustomFilterControlPanel customFilterControlPane;
    /**
     * One custom curve per numbered layer, plus one more for the custom layer in FIR mode; it is
     * recreated together with the curve map on each initLayersCurveMap call.
     */
    private List<PlotCurve> customCurves;
    private CustomPlotStatusButton customPlotStatusButton;

    private CompareFirOnOffLed compareFirOnOffLed;
    private CompareLayerOnOffLed layerAOnOffLed;
    private CompareLayerOnOffLed layerBOnOffLed;



    /**
     * Mirrors the CSS group color; its invalidated() copies the value into groupColor, which the
     * group curve color bindings read.
     */
    private ObjectProperty<Color> groupColorProperty;
    private Color groupColor;
    /**
     * Created in setListeners and attached to a group assignment map in onEqualizerFacadeChanged,
     * so setListeners has to run before a facade with group assignments is set.
     */
    private MapChangeListener<EqualizerFacade, Set<EqualizerFacade>> groupsMapListener;

    protected ProdigyEqualizer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, LAYERS_NUMBER);
    }

    /**
     * Rebuilds every layer's curve list from scratch. Each numbered layer i gets a live list: the
     * sorted filters whose getLayer() equals i, followed by that layer's own custom curve, so
     * adding or moving a filter updates the list without another call. Example: with filters on
     * layers 0, 0 and 2, layer 0 lists two filters plus its custom curve, and layer 1 lists only
     * its custom curve.
     */
    protected void initLayersCurveMap() {
        Map<Integer, ObservableList<PlotCurve>> layersCurveMap = getLayersCurveMap();
        layersCurveMap.clear();
        customCurves = new ArrayList<>();
        for (int i = 0; i < layersNumber; i++) {
            int j = i; // just to make the stream happy with a final index
            PlotCurve customCurve = createCustomCurve();
            customCurves.add(customCurve);
            FilteredList<Filter> filtered = getFiltersSorted().filtered(filter -> filter.getLayer() == j);
            ObservableList<PlotCurve> otherCurves = FXCollections.observableArrayList(customCurve);
            EasyObservableList<PlotCurve> concat = EasyBind.concat(filtered, otherCurves);
            // Wrapping the concatenation in an identity map exposes it as an
            // ObservableList<PlotCurve> that stays bound to both sources.
            layersCurveMap.put(i, EasyBind.map(concat, Function.identity()));
        }
        // Only FIR mode gets the extra custom layer (one more custom curve, also tracked in
        // customCurves) and an initially empty group layer; since the map was cleared above, keys
        // 10 and 11 are absent in other modes.
        EqualizerMode mode = getMode();
        if (Objects.equals(mode, EqualizerMode.FIR)) {
            PlotCurve customCurve = createCustomCurve();
            customCurves.add(customCurve);
            layersCurveMap.put(LAYER_CUSTOM_INDEX, FXCollections.observableArrayList());
            layersCurveMap.get(LAYER_CUSTOM_INDEX).add(customCurve);
            layersCurveMap.put(LAYER_GROUP_INDEX, FXCollections.observableArrayList());
        }
    }

    @Override
    protected void init() {
        // Reading the value inside invalidated() both caches it and revalidates the property, so
        // later color changes invalidate it again and keep the cached field current.
        groupColorProperty = new SimpleObjectProperty<Color>() {
            @Override
            protected void invalidated() {
                groupColor = groupColorProperty.get();
            }
        };
        CSSHelper cssHelper = CSSHelper.getInstance();
        groupColorProperty.bind(cssHelper.groupColorProperty());

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Placed manually (unmanaged) near the top-right of the equalizer pane: x = pane x + width
        // - 163, y = pane y + 10; e.g. a pane at x 20 and 800 wide puts the button at x 657.
        customPlotStatusButton = new CustomPlotStatusButton(virtualDeviceFX);
        customPlotStatusButton.setManaged(false);
        Pane eqPane = getEqPane();
        DoubleBinding plotButtonXPositionBinding = eqPane.layoutXProperty().add(eqPane.widthProperty()).subtract(163);
        customPlotStatusButton.layoutXProperty().bind(plotButtonXPositionBinding);
        customPlotStatusButton.layoutYProperty().bind(eqPane.layoutYProperty().add(10));
        customPlotStatusButton.autosize();

        compareFirOnOffLed = new CompareFirOnOffLed(virtualDeviceFX);
        // The compare LEDs sit 33 px right of the pane's left edge, at the same height as the
        // status button.
        DoubleBinding compareButtonXPositionBinding = eqPane.layoutXProperty().add(33);
        compareFirOnOffLed.autosize();

        layerAOnOffLed = new CompareLayerOnOffLed(virtualDeviceFX, 1);
        layerAOnOffLed.setText("A");
        layerAOnOffLed.autosize();
        layerBOnOffLed = new CompareLayerOnOffLed(virtualDeviceFX, 2);
        layerBOnOffLed.setText("B");
        layerBOnOffLed.autosize();

        // LEDs in the order A, FIR, B with 5 px gaps; A and B are constructed for layers 1 and 2.
        HBox compareBox = new HBox(5, layerAOnOffLed, compareFirOnOffLed, layerBOnOffLed);
        compareBox.setManaged(false);
        compareBox.layoutXProperty().bind(compareButtonXPositionBinding);
        compareBox.layoutYProperty().bind(eqPane.layoutYProperty().add(10));

        // The overlay controls are created first because onModeChanged and
        // onEqualizerFacadeChanged dereference them; the custom control panel is built afterwards
        // with a reference to this view.
        super.init();

        customFilterControlPane = new CustomFilterControlPanel(virtualDeviceFX, this);
        // Both overlays are unmanaged children of the eq box, so their bound layout positions
        // apply instead of the box's own layout.
        getEqBox().getChildren().add(customPlotStatusButton);
        getEqBox().getChildren().add(compareBox);
    }

    /**
     * Shows or hides the custom curve of the selected numbered layer after the base handling; the
     * custom layer is left untouched. Without a custom filter facade every curve in the layer's
     * list is made transparent. Otherwise the custom curve gets opacity 1 only when the custom
     * layer is disabled, bypass plot is on and both point lists hold at least two values:
     * disabled, bypass on and 5 points gives 1, while a single point gives 0.
     */
    @Override
    protected void onSelectedLayerChanged() {
        super.onSelectedLayerChanged();
        int currentLayer = getSelectedLayer();

        if (currentLayer == LAYER_CUSTOM_INDEX) {
            return;
        }

        Map<Integer, ObservableList<PlotCurve>> layersCurveMap = getLayersCurveMap();
        ObservableList<PlotCurve> staticCurves = layersCurveMap.get(currentLayer);

        EqualizerFacade equalizerFacade = getEqualizerFacade();
        EqualizerCustomFilterFacade customFilterFacade = equalizerFacade.getCustomFilterFacade();
        if (customFilterFacade == null) {
            for (PlotCurve staticCurve: staticCurves) {
                staticCurve.setOpacity(0);
            }
            return;
        }

        boolean customLayerEnabled = equalizerFacade.isCustomLayerEnabled();
        boolean isBypassPlot = customFilterFacade.isBypassPlot();
        // Index 0 holds the frequencies and index 1 the magnitudes, so the points list needs at
        // least two entries here.
        List<List<Double>> points = customFilterFacade.getPoints();
        List<Double> freqs = points.get(0);
        List<Double> mags = points.get(1);
        boolean flat = freqs.size() <= 1 || mags.size() <= 1;
        double toSet = customLayerEnabled || !isBypassPlot || flat ? 0 : 1;
        for (PlotCurve staticCurve: staticCurves) {
            // On key 11 the list holds only group curves, so this loop changes nothing there.
            if (!customCurves.contains(staticCurve)) {
                continue; // only the custom curves are shown or hidden here
            }
            staticCurve.setOpacity(toSet);
        }
    }

    @Override
    protected Pane createLayersArea() {
        return super.createLayersArea();
    }

    /**
     * The curve starts with the active custom color, width 2 and full opacity; it has no function
     * definition until onEqualizerFacadeChanged assigns one, and in FIR mode its color is rebound
     * there.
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
     * Draws another equalizer's response on the group layer: the group color while that equalizer
     * is enabled, dark gray otherwise. The binding depends only on enabledProperty, so it reads
     * the cached groupColor again only when the enabled state flips.
     */
    private PlotCurve createGroupCurve(EqualizerFunctionDefinition functionDefinition) {
        EqualizerFacade groupEqualizerFacade = functionDefinition.getEqualizerFacade();
        PlotCurve curve = new MagnitudeCurve();
        DrawingParameters magnitudeParameters = curve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        magnitudeParameters.lineFillProperty().bind(
                Bindings.createObjectBinding(() -> {
                    if (groupEqualizerFacade.isEnabled()) {
                        return groupColor;
                    }
                    return ColorManager.darkerGray;
                }, groupEqualizerFacade.enabledProperty())
        );
        magnitudeParameters.setLineWidth(2);
        curve.setOpacity(1);
        curve.setFunctionDefinition(functionDefinition);
        return curve;
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Syncs the group layer's curves with the set of equalizers mapped to this view's facade;
        // changes for any other key are ignored. An added or replaced entry is diffed against the
        // curves already shown, so existing curves are kept and only missing ones are created,
        // while a pure removal clears the layer.
        groupsMapListener = change -> {
            if (!change.getKey().equals(getEqualizerFacade()))
                return;
            Map<Integer, ObservableList<PlotCurve>> layersCurveMap = getLayersCurveMap();
            ObservableList<PlotCurve> groupsCurves = layersCurveMap.get(LAYER_GROUP_INDEX);
            if (change.wasAdded()) {
                // remove
                List<FunctionDefinition> functionDefinitions = groupsCurves.stream()
                        .map(PlotCurve::getFunctionDefinition)
                        .collect(Collectors.toList());
                List<FunctionDefinition> newList = change.getValueAdded().stream()
                        .map(EqualizerFunctionDefinition::getInstance)
                        .collect(Collectors.toList());
                List<FunctionDefinition> toRemove = ListUtils.difference(functionDefinitions, newList);
                List<FunctionDefinition> toAdd = ListUtils.difference(newList, functionDefinitions);

                // Curves to drop are collected first and removed in one call, since removing
                // inside the loop would shift the indexes the lookup depends on.
                List<PlotCurve> tmp = new ArrayList<>();
                for (FunctionDefinition functionDefinition: toRemove) {
                    tmp.add(groupsCurves.get(functionDefinitions.indexOf(functionDefinition)));
                }
                groupsCurves.removeAll(tmp);

                // add
                for (FunctionDefinition functionDefinition: toAdd) {
                    // The cast holds because newList is built only from
                    // EqualizerFunctionDefinition.getInstance results.
                    groupsCurves.add(createGroupCurve((EqualizerFunctionDefinition) functionDefinition));
                }
            } else {
                groupsCurves.clear();
            }
        };
    }

    /**
     * On the custom layer, clearing means replacing the custom filter's points with two empty
     * lists; numbered layers use the base behavior.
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
     * Registers the group and custom buttons under the same keys as their curve lists, which lets
     * onEqualizerFacadeChanged look up the group button by LAYER_GROUP_INDEX.
     */
    @Override
    protected Map<Integer, LayerButton> buildAdditionalLayerButtons() {
        Map<Integer, LayerButton> layerButtonMap = super.buildAdditionalLayerButtons();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        LayerButton groupButton = new GroupLayerButton(virtualDeviceFX, LAYER_GROUP_INDEX);
        layerButtonMap.put(LAYER_GROUP_INDEX, groupButton);
        LayerButton customButton = new CustomLayerButton(virtualDeviceFX, LAYER_CUSTOM_INDEX);
        layerButtonMap.put(LAYER_CUSTOM_INDEX, customButton);
        return layerButtonMap;
    }

    /**
     * Reconfigures the view for the current mode after the base handling, then rebuilds the curve
     * lists so the FIR-only keys 10 and 11 appear or disappear.
     */
    @Override
    protected void onModeChanged() {
        super.onModeChanged();

        PhaseVisibleOnOffButton phaseVisibleOnOffButton = getPhaseVisibleOnOffButton();
        // The phase button is always removed first and re-added at the front of the zoom box only
        // outside FIR, so repeated mode changes leave at most one copy.
        zoomBox.getChildren().remove(phaseVisibleOnOffButton);

        EqualizerMode mode = getMode();
        boolean isFIR = Objects.equals(mode, EqualizerMode.FIR);
        CSSHelper cssHelper = CSSHelper.getInstance();
        // FIR mode draws no phase on the resulting curve and turns global gain control on; layer
        // buttons and compare LEDs are shown only in FIR.
        resultingCurve.setDrawingEnabled(PlotAxisType.PHASE, !isFIR);
        setGlobalGainControl(isFIR);

        Map<Integer, LayerButton> layersButtons = getLayersButtons();
        for (LayerButton layerButton: layersButtons.values()) {
            layerButton.setVisible(isFIR);
        }
        boolean isGroupEQ = getEqualizerFacade() != null && getEqualizerFacade().isGroup();
        compareFirOnOffLed.setVisible(isFIR);
        layerAOnOffLed.setVisible(isFIR);
        layerBOnOffLed.setVisible(isFIR);

        // A group equalizer uses the group color in any mode; otherwise FIR and IIR use their own
        // fills. Each bind replaces the previous binding of the plot fill.
        if (isGroupEQ) {
            filtersPlot.plotFillProperty().bind(cssHelper.groupColorProperty());
        } else if (isFIR) {
            filtersPlot.plotFillProperty().bind(cssHelper.backLikeColorProperty());
        } else {
            filtersPlot.plotFillProperty().bind(cssHelper.iirEqFillProperty());
        }

        if (!isFIR) {
            zoomBox.getChildren().add(0, phaseVisibleOnOffButton);
        }
        initLayersCurveMap(); // rebuild the layer curves for the new mode
    }

    /**
     * Every mode other than FIR gets the IIR palette.
     */
    protected Pane buildFilterArea() {
        EqualizerMode mode = getMode();
        switch (mode) {
            case FIR: return createFIRAddFilterArea();
            default: return createIIRAddFilterArea();
        }
    }

    /**
     * The group layer only shows curves built from other equalizers, so its clear action stays
     * disabled.
     */
    @Override
    protected boolean computeClearLayerDisabled() {
        return super.computeClearLayerDisabled()
                || getSelectedLayer() == LAYER_GROUP_INDEX;
    }

    /**
     * Moves every binding from the old facade to the new one. The group-map listener is detached
     * from the old facade first, so it no longer edits this view's curves. The status button and
     * control panel are rebound to the custom filter facade, and the LEDs to the equalizer facade
     * itself.
     */
    @Override
    protected void onEqualizerFacadeChanged(EqualizerFacade old, EqualizerFacade equalizerFacade) {
        if (old != null) {
            GroupAssignmentFacade groupAssignmentFacade = old.getGroupAssignmentFacade();
            if (groupAssignmentFacade != null) {
                groupAssignmentFacade.getEqsMapUnmodifiable().removeListener(groupsMapListener);
            }
        }

        EqualizerCustomFilterFacade customFilterFacade = ObjectsUtils
                .getIfNotNull(equalizerFacade, EqualizerFacade::getCustomFilterFacade);

        customPlotStatusButton.changeBindings(customFilterFacade);
        customFilterControlPane.changeBindings(customFilterFacade);

        compareFirOnOffLed.changeBindings(equalizerFacade);
        layerAOnOffLed.changeBindings(equalizerFacade);
        layerBOnOffLed.changeBindings(equalizerFacade);

        super.onEqualizerFacadeChanged(old, equalizerFacade);

        if (equalizerFacade != null) {
            // For a group equalizer the last four children of the HBox holding the group button
            // are removed; nothing is removed while that button has no parent.
            if (equalizerFacade.isGroup()) {
                LayerButton groupButton = getLayersButtons().get(LAYER_GROUP_INDEX);
                HBox hbox = (HBox) groupButton.getParent();
                if (hbox != null) {
                    hbox.getChildren().remove(hbox.getChildren().size() - 4, hbox.getChildren().size());
                }
            }

            GroupAssignmentFacade groupAssignmentFacade = equalizerFacade.getGroupAssignmentFacade();
            if (groupAssignmentFacade != null) {
                ObservableMap<EqualizerFacade, Set<EqualizerFacade>> eqsMap = groupAssignmentFacade.getEqsMapUnmodifiable();
                eqsMap.addListener(groupsMapListener);
                // initial pass event
                groupsMapListener.onChanged(new MapChangeListener.Change<EqualizerFacade, Set<EqualizerFacade>>(eqsMap) {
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
                        Set<EqualizerFacade> newGroups = eqsMap.get(equalizerFacade);
                        return newGroups != null ? newGroups : new HashSet<>();
                    }

                    @Override
                    public Set<EqualizerFacade> getValueRemoved() {
                        return null;
                    }
                });
            }

            // In FIR mode every custom curve, across all layers, plots this equalizer's custom
            // filter, drawn in the active color while the custom layer is enabled and the inactive
            // color otherwise.
            if (Objects.equals(equalizerFacade.getMode(), EqualizerMode.FIR)) {
                EqualizerFunctionDefinition drawingFacade = EqualizerFunctionDefinition.getInstance(getEqualizerFacade());
                for (PlotCurve customCurve: customCurves) {
                    customCurve.setFunctionDefinition(drawingFacade.getCustomFilterDrawingFacade());
                    DrawingParameters magnitudeParameters = customCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
                    magnitudeParameters.lineFillProperty().bind(
                            Bindings.createObjectBinding(() -> {
                                        boolean customLayerEnabled = equalizerFacade.isCustomLayerEnabled();
                                        return customLayerEnabled ? ColorManager.customFilterActive : ColorManager.customFilterInactive;
                                    },
                                    equalizerFacade.customLayerEnabledProperty())
                    );
                }
            }
        } else {
            // Without a facade the custom curves fall back to a constant function definition.
            for (PlotCurve customCurve: customCurves) {
                customCurve.setFunctionDefinition(new ConstantFunctionDefinition());
            }
        }
    }

    /**
     * On the custom layer the border pane shows the whole custom panel when controls stay shown
     * while expanded, and only its second part otherwise; other layers use the base content.
     */
    @Override
    protected void setControlsBorderPaneContent() {
        if (getSelectedLayer() == LAYER_CUSTOM_INDEX) {
            if (isControlsWhenExpanded()) {
                setControlsBorderPaneContent(customFilterControlPane);
            } else {
                setControlsBorderPaneContent(customFilterControlPane.getSecond());
            }
        } else super.setControlsBorderPaneContent();
    }

    /**
     * Installs the custom panel as the filter controls for the custom layer, and while expanded
     * without full controls also puts its second part in the border pane; other layers get the
     * default controls.
     */
    protected void setSelectedLayerControls() {
        int selectedLayer = getSelectedLayer();
        if (selectedLayer == LAYER_CUSTOM_INDEX) {
            setFilterControlsPanel(customFilterControlPane);
            if (isExpanded() && !isControlsWhenExpanded()) {
                setControlsBorderPaneContent(customFilterControlPane.getSecond());
            }
        } else {
            defaultLayerControls();
        }
    }

    /**
     * Builds the FIR palette: shelves, symmetric, asymmetric and tilt on the top row, Butterworth
     * and Linkwitz low and high pass below, each box tied to its EqualizerFilterType.
     */
    private Pane createFIRAddFilterArea() {
        ImageView firLS = new ImageView(FIR_LS_IMG);
        ImageView firSM = new ImageView(FIR_SM_IMG);
        ImageView firAS = new ImageView(FIR_AS_IMG);
        ImageView firHS = new ImageView(FIR_HS_IMG);
        ImageView filTL = new ImageView(FIL_TL_IMG);
        // The gap between boxes is 1.8 % of the canvas width, e.g. 18 px for a 1000 px canvas.
        double spacing = CANVAS_WIDTH * 0.018;
        HBox first = new HBox(spacing,
                createFilterBox(firLS, "Low Shelf", EqualizerFilterType.FIR_LOW_SHELF),
                createFilterBox(firSM, "Symmetric", EqualizerFilterType.FIR_SYMMETRIC),
                createFilterBox(firAS, "Asymmetric", EqualizerFilterType.FIR_ASYMMETRIC),
                createFilterBox(firHS, "High Shelf", EqualizerFilterType.FIR_HIGH_SHELF),
                createFilterBox(filTL, "Tilt", EqualizerFilterType.FIR_TILT));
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
                createFilterBox(iirLinkHP, "Linkwitz\nHigh Pass", EqualizerFilterType.FIR_LINKWITZ_RILEY_HIGH_PASS));
        second.setAlignment(Pos.CENTER);
        second.setTranslateY(10);

        VBox box = new VBox(25, first, new Separator(), second);
        box.setAlignment(Pos.CENTER);

        // eqDisableAddFilterPane is the last child, so it is stacked over the palette.
        StackPane addFilterArea = new StackPane(
                box,
                eqDisableAddFilterPane);
        // Preferred height is fixed at 225, while the unbounded max width lets the area stretch
        // across the border pane.
        GUIHelper.setPrefSize(addFilterArea, -1, 225);
        addFilterArea.setMaxWidth(Double.MAX_VALUE);
        BorderPane.setAlignment(addFilterArea, Pos.CENTER);
        return addFilterArea;
    }

    /**
     * Builds the IIR palette as four rows of filter boxes, of which only two are shown at a time.
     * The VBox holds a row, a separator and a row, and the swap button exchanges rows one and two
     * with rows three and four.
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
        GUIHelper.setPrefHeight(first, 80);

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
        GUIHelper.setPrefHeight(second, 80);

        ImageView iirAP = new ImageView(IIR_AP_IMG);
        ImageView iirFoAP = new ImageView(IIR_FO_AP_IMG);
        // The first-order all pass box is shifted 8 px down and wrapped in its own StackPane
        // before joining the third row.
        VBox vBox = createFilterBox(iirFoAP, "First Order\nAll Pass", EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS);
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
        GUIHelper.setPrefHeight(third, 80);

        ImageView iirRiaPR = new ImageView(IIR_RIAA_PR_IMG);
        ImageView iirRiaPL = new ImageView(IIR_RIAA_PL_IMG);
        HBox fourth = new HBox(spacing,
                createFilterBox(iirRiaPR, "RIAA\nProduction", EqualizerFilterType.IIR_RIAA_PRODUCTION),
                GUIHelper.createSpacingH(75),
                createFilterBox(iirRiaPL, "RIAA\nPlayback", EqualizerFilterType.IIR_RIAA_PLAYBACK));
        fourth.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(fourth, 80);

        // The swap button is stacked over the centre of the rows, above the palette and below the
        // disable pane.
        Button swap = new Button("", new ImageView(SWAP_IMAGE));
        swap.setTranslateY(-4);

        VBox box = new VBox(20, first, new Separator(), second);
        box.setAlignment(Pos.CENTER);
        StackPane addFilterArea = new StackPane(
                box,
                swap,
                eqDisableAddFilterPane);
        GUIHelper.setPrefSize(addFilterArea, -1, 225);
        addFilterArea.setMaxWidth(Double.MAX_VALUE);
        BorderPane.setAlignment(addFilterArea, Pos.CENTER);

        // A mutable holder, since the lambda cannot reassign a local; false means rows one and two
        // are shown.
        Wrapper<Boolean> flag = new Wrapper<>(false);

        // toggles between the first/second and the third/fourth filter rows
        swap.setOnAction(event -> {
            // Only indexes 0 and 2 are replaced, so the separator at index 1 stays between
            // whichever pair is shown.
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
     * Skips the base call when both the requested and the current selection are null.
     */
    @Override
    public void selectFilter(Filter filter) {
        Filter selectedFilter = getSelectedFilter();
        if (filter == null && selectedFilter == null) {
            return;
        }
        super.selectFilter(filter);
    }

}
