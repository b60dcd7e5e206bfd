/*
 * An abstract JavaFX equalizer editor that mirrors the filters of an EqualizerFacade as Filter
 * curves on a frequency/gain plot. The user adds, replaces, moves and tunes them by drag and drop,
 * double click, scroll, zoom gestures and context menus, with meters, an overall gain slider and
 * layer buttons placed around the plot. Setting the facade property drives everything:
 * onEqualizerFacadeChanged detaches the old facade, rebuilds the Filter list and rebinds the child
 * controls, and a weak list listener keeps the list in step afterwards. The selected layer decides
 * which filters are drawn, selectable and shown as icons, while the selected filter feeds the
 * FilterEditorHelper and the control panel. Subclasses supply the add-filter area, extra layer
 * buttons and layer controls through protected hooks.
 */
package pro.alvetro.components.presentation.equalizer;

import com.tobiasdiez.easybind.EasyBind;
import com.tobiasdiez.easybind.EasyObservableList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.geometry.Side;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Path;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.facade.equalizer.EqualizerPreviewFilterFacade;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerFrequencyAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerGainAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerPhaseAxis;
import pro.alvetro.components.presentation.equalizer.controls.EQDisableAddFilterPane;
import pro.alvetro.components.presentation.equalizer.controls.EQDisablePane;
import pro.alvetro.components.presentation.equalizer.controls.EqOnOffButton;
import pro.alvetro.components.presentation.equalizer.controls.PhaseVisibleOnOffButton;
import pro.alvetro.components.presentation.equalizer.controls.buttons.AddFilterBtn;
import pro.alvetro.components.presentation.equalizer.controls.buttons.RemoveFilterBtn;
import pro.alvetro.components.presentation.equalizer.controls.buttons.ReplaceFilterBtn;
import pro.alvetro.components.presentation.equalizer.controls.gain.EQMeterDifferenceLabel;
import pro.alvetro.components.presentation.equalizer.controls.gain.EQOverallGainLabel;
import pro.alvetro.components.presentation.equalizer.controls.gain.EQOverallGainSlider;
import pro.alvetro.components.presentation.equalizer.controls.layers.LayerButton;
import pro.alvetro.components.presentation.equalizer.controls.panels.FilterControlPanel;
import pro.alvetro.components.presentation.equalizer.controls.panels.FilterControlPanelsManager;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRTiltFilter;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.measurement.axis.CoherenceAxis;
import pro.alvetro.components.presentation.measurement.axis.SpectrumAxis;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.TransparentPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.bi.MagnitudePhaseFunction;
import pro.alvetro.components.presentation.plot.definition.continuous.ConstantFunctionDefinition;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularOnOffLed;
import pro.alvetro.components.presentation.stagecomponent.managers.MeasurementManagersPanel;
import pro.alvetro.components.presentation.util.clipboard.ClipboardManager;
import pro.alvetro.components.presentation.util.clipboard.StoredFilter;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.MathUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

public abstract class Equalizer extends RefsStackPane {

    /**
     * Icons are loaded once at class initialisation, scaled to fit a 100 by 100 box with ratio
     * kept and smoothing on; requireNonNull makes class initialisation fail with a
     * NullPointerException if any of these resource paths is absent from the class path, so every
     * path must match a packaged image.
     */
    protected final static Image FIR_LS_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/LowShelf/FIR_LowShelf_ADD.png")),             100, 100, true, true);
    protected final static Image FIR_SM_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Symmetric/FIR_Symmetric_ADD.png")),              100, 100, true, true);
    protected final static Image FIR_AS_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Asymmetric/FIR_Asymmetric_ADD.png")),           100, 100, true, true);
    protected final static Image FIR_HS_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/HighShelf/FIR_HighShelf_ADD.png")),             100, 100, true, true);
    protected final static Image FIL_TL_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Tilt/FIR_Tilt_ADD.png")),                       100, 100, true, true);
    protected final static Image FIR_BUTT_LP_IMG =                 new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Butt_LowPass/FIR_Butt_LowPass_ADD.png")),     100, 100, true, true);
    protected final static Image FIR_BUTT_HP_IMG =                 new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Butt_HighPass/FIR_Butt_HighPass_ADD.png")),   100, 100, true, true);
    protected final static Image FIR_LINK_LP_IMG =                 new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Link_LowPass/FIR_Link_LowPass_ADD.png")),     100, 100, true, true);
    protected final static Image FIR_LINK_HP_IMG =                 new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/FIR/Link_HighPass/FIR_Link_HighPass_ADD.png")),   100, 100, true, true);
    protected final static Image IIR_LP_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/LowPass/IIR_LowPass_ADD.png")),                100, 100, true, true);
    protected final static Image IIR_HP_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/HighPass/IIR_HighPass_ADD.png")),             100, 100, true, true);
    protected final static Image IIR_BP_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/BandPass/IIR_BandPass_ADD.png")),              100, 100, true, true);
    protected final static Image IIR_AP_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/AllPass/IIR_AllPass_ADD.png")),                100, 100, true, true);
    protected final static Image IIR_FO_AP_IMG =                   new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/FirstOrderAllPass/IIR_FirstOrderAllPass_ADD.png")),   100, 100, true, true);
    protected final static Image IIR_FO_LP_IMG =                   new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/FirstOrderLowPass/IIR_FirstOrderLowPass_ADD.png")),   100, 100, true, true);
    protected final static Image IIR_FO_HP_IMG =                   new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/FirstOrderHighPass/IIR_FirstOrderHighPass_ADD.png")),   100, 100, true, true);
    protected final static Image IIR_GN_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/Gain/IIR_Gain_ADD.png")),                      100, 100, true, true);
    protected final static Image IIR_PK_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/Peak/IIR_Peak_ADD.png")),                      100, 100, true, true);
    protected final static Image IIR_NT_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/Notch/IIR_Notch_ADD.png")),                    100, 100, true, true);
    protected final static Image IIR_LS_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/LowShelf/IIR_LowShelf_ADD.png")),             100, 100, true, true);
    protected final static Image IIR_HS_IMG =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/HighShelf/IIR_HighShelf_ADD.png")),           100, 100, true, true);
    protected final static Image IIR_RIAA_PR_IMG =                 new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/RiaaProduction/IIR_RiaaProduction_ADD.png")), 100, 100, true, true);
    protected final static Image IIR_RIAA_PL_IMG =                 new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/RiaaPlayback/IIR_RiaaPlayback_ADD.png")),    100, 100, true, true);
    protected final static Image IIR_VARIQ_LOW_IMG =               new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/VariQLow/IIR_VariQ_Low_ADD.png")),          100, 100, true, true);
    protected final static Image IIR_VARIQ_HIGH_IMG =              new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/eq/IIR/VariQHigh/IIR_VariQ_High_ADD.png")),        100, 100, true, true);
    /**
     * Toolbar icons use a smaller 20 by 20 box; the two zoom images feed the gain zoom buttons
     * built in createLayersArea.
     */
    protected final static Image ZOOM_IMAGE_IN =                   new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/zoom-in.png")),                                   20,  20,  true, true);
    protected final static Image ZOOM_IMAGE_OUT =                  new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/zoom-out.png")),                                  20,  20,  true, true);
    protected final static Image SWAP_IMAGE =                      new Image(Objects.requireNonNull(Equalizer.class.getClassLoader().getResourceAsStream("images/swap.png")),                                      20,  20,  true, true);

    public static final double PADDING = 5d;
    public static final double SPACING = 2d;

    /**
     * Padding inside the plot around its drawing area; meter and slider heights in setCanvasSize
     * and the drawable width in getCanvasPixelSize are derived by subtracting these margins.
     */
    public static final double LEFT_MARGIN = 35d;
    public static final double RIGHT_MARGIN = 35d;
    public static final double TOP_MARGIN = 45d;
    public static final double BOTTOM_MARGIN = 45d;

    public static final double MAX_GAIN_RANGE = 15d;
    public static final double PHASE_RANGE = 180d;

    public static final double DEFAULT_WIDTH = 600d;
    public static final double GAIN_AREA_WIDTH = 15d;
    public static final double GAIN_SLIDER_OFFSET = 15d;
    public static final double METER_AREA_WIDTH = 3d;

    public static final double DEFAULT_HEIGHT = 450d;
    /**
     * Width to height ratio of the plot, 600/450 ≈ 1.333; setExpandedSize keeps the expanded plot
     * at this ratio.
     */
    public static final double RATIO = DEFAULT_WIDTH/DEFAULT_HEIGHT;

    public static final double LEFT_AREA_WIDTH = 60d;
    public static final double RIGHT_AREA_WIDTH = 540d;


    public static final double LAYERS_AREA_HEIGHT = 40d;
    public static final double FILTERS_AREA_HEIGHT = 54d;
    public static final double TOOLS_AREA_HEIGHT = 225d;

    /**
     * Q change applied per zoom gesture event or per Ctrl-scroll event, in either direction.
     */
    private static final double Q_STEP = 0.005;

    /**
     * Tolerance in pixels used by redrawOnSize to decide that the plot has reached its preferred
     * CANVAS_WIDTH by CANVAS_HEIGHT.
     */
    private static final double PRECISION = 2d;

    /**
     * Filters currently shown, including a transient preview filter during a drag; built with an
     * extractor on layerProperty, so a layer change fires an update and the sorted view and
     * per-layer filtered lists re-evaluate membership.
     */
    private final ObservableList<Filter> filters;
    /**
     * Temporary filter created while a filter type is dragged over the plot; non-null only between
     * the first drag-over inside the plot area and the next clearPreviewFilter.
     */
    protected Filter previewFilter;

    private AddFilterBtn addFilterBtn;
    private ReplaceFilterBtn replaceFilterBtn;
    private RemoveFilterBtn removeFilterBtn;
    private VBox controlsTab;
    private TabPane tabPane;

    /** Icons of the filters pane */
    protected Pane filtersArea;
    /** Buttons add filter move center */
    protected Pane addFilterArea;
    /** Parameters for a single filter move center */
    private final Pane setParametersArea = new StackPane();

    /**
     * Summed response of the equalizer, drawn on the measurement plot; its function definition is
     * set from the facade in onEqualizerFacadeChanged and reset to a constant when no facade is
     * set.
     */
    protected final PlotCurve resultingCurve;

    protected ContextMenu canvasContextMenu;
    protected MenuItem copyOption;
    protected MenuItem cutOption;
    protected MenuItem pasteOption;
    protected MenuItem pasteAddOption;
    protected MenuItem disableOption;
    protected MenuItem removeOption;
    protected MenuItem pasteLayerOption;
    protected MenuItem clearPasteLayerOption;
    protected ContextMenu layerContextMenu;
    protected MenuItem pasteLayer;
    protected MenuItem clearPasteLayer;
    private FilterEditorHelper filterEditorHelper;
    private final StackPane eqPane = new StackPane();
    private final IntegerProperty selectedLayer;
    /**
     * Layer that was active before the latest change; it starts at -1 so the first
     * onSelectedLayerChanged always counts as a change and clears the selection.
     */
    private int lastSelectedLayer;

    /**
     * Layer buttons keyed by layer number: 0 to layersNumber-1 for the base layers, plus any keys
     * a subclass adds through buildAdditionalLayerButtons.
     */
    private final Map<Integer, LayerButton> layerButtons;

    private Button clearLayerButton;

    protected MultiBundle componentsBundle;
    /**
     * Set when a synthesized mouse press, that is a touch turned into a mouse event, reaches the
     * plot pane; while it is true, scroll handling reverses several of its directions.
     */
    private boolean touchOn;
    private final BooleanProperty gesturesEnabled;
    private final VirtualDeviceFX virtualDeviceFX;
    private EQDisablePane eqDisablePane;
    private EqOnOffButton onOffButton;
    private EQDisablePane controlsDisablePane;
    private final ReadOnlyObjectWrapper<Filter> selectedFilter;
    private final ObjectProperty<EqualizerFacade> equalizerFacade;
    private final BooleanProperty expanded;
    private final BooleanProperty controlsWhenExpanded;
    private final StringProperty channelName;
    /**
     * Plot size in pixels, recomputed by setCanvasSize; the start value 563 equals what
     * setCanvasSize yields for DEFAULT_WIDTH, 600 minus 37.
     */
    protected double CANVAS_WIDTH = 563;
    protected double CANVAS_HEIGHT = DEFAULT_HEIGHT;

    private Pane layersArea;
    private VBox mainVBox;
    private final BorderPane controlsBorderPane = new BorderPane();
    private VBox filterBtnPane;

    /**
     * Filters ordered by the sort index of their limits; every per-layer list in layersCurveMap is
     * filtered from this view and so keeps this order.
     */
    private final SortedList<Filter> filtersSorted;

    private StackComponent<MicroVerticalCompactFader> inputMeter;
    private StackComponent<MicroVerticalCompactFader> outputMeter;
    private EQOverallGainSlider overallGainSlider;
    private EQMeterDifferenceLabel differenceLabel;
    private EQOverallGainLabel overallGainLabel;
    /**
     * Set just before a user-driven add (double click or drop); the facade filter listener selects
     * the filter it adds only while this is true, and then clears it.
     */
    protected boolean insertedFromUser;
    /**
     * Weak wrappers attached to facade observables; JavaFX weak listeners stop forwarding once
     * their target is collected, so setListeners also passes each wrapped listener to
     * storeStrongReference.
     */
    private WeakListChangeListener<EqualizerFilterFacade> weakFilterListener;
    private WeakInvalidationListener weakSampleRateListener;
    private WeakChangeListener<Boolean> weakLayerListeners;

    private final SimpleObjectProperty<GainRangeValue> gainRange;
    private PhaseVisibleOnOffButton phaseVisibleOnOffButton;
    private final ReadOnlyObjectWrapper<EqualizerMode> mode;
    private final ObjectProperty<FilterEditMode> filterEditMode;
    /**
     * Bound to the facade's own flag, or to a constant true when no facade is set, which keeps
     * computeAddFilterButtonDisabled returning true.
     */
    private final ReadOnlyBooleanWrapper allFiltersUsed;
    /**
     * Enabled flag per layer taken from the facade; it is empty without a facade, and
     * computeLayerDisabledBinding then reports every layer as disabled.
     */
    private final ReadOnlyListWrapper<ReadOnlyBooleanProperty> layersStatus;
    /**
     * A reference to a filter that is <b>not</b> in the managed {@link #filters} list and holds a reference to the FilterFacade that
     * is in the graph with layer number below 0. In these, there is no mouse interaction and must be created for example for copy and pasting.
     */
    private Filter leftUnmanagedFilter;

    protected EQDisableAddFilterPane eqDisableAddFilterPane;
    protected HBox zoomBox;
    protected RegularPlot filtersPlot;
    protected TransparentPlot measurementPlot;
    /**
     * For each base layer a live list of that layer's filters in sort order, typed as PlotCurve so
     * it can be handed directly to the plot as its static curves.
     */
    private final Map<Integer, ObservableList<PlotCurve>> layersCurveMap;
    private final FilterControlPanelsManager controlPanelsManager;
    private HBox eqBox;
    protected final int layersNumber;
    private MeasurementManagersPanel measurementManagersPanel;
    private HBox layersHBox;
    /**
     * The selected filter hidden while a replacing filter is dragged over the plot.
     * It is shown again when the {@link #previewFilter} is cleared.
     */
    private Filter hiddenFromPreviewFilter;
    /**
     * When false, onGlobalGainControlChanged hides the overall gain slider and both gain labels.
     */
    private final BooleanProperty globalGainControl;

    CSSHelper cssHelper = CSSHelper.getInstance();
    final static ExpandPolicy EXPAND_POLICY_DEFAULT = ExpandPolicy.FIT_MAX_SIZE;
    /**
     * Changing the policy re-runs setExpandedSize, which returns at once unless the equalizer is
     * expanded.
     */
    private final ObjectProperty<ExpandPolicy> expandPolicy = new SimpleObjectProperty<ExpandPolicy>(EXPAND_POLICY_DEFAULT) {

        @Override
        protected void invalidated() {
            super.invalidated();
            setExpandedSize();
        }
    };

    public HBox getLayersHBox() {
        return layersHBox;
    }

    public Map<Integer, ObservableList<PlotCurve>> getLayersCurveMap() {
        return layersCurveMap;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public HBox getEqBox() {
        return eqBox;
    }

    public PhaseVisibleOnOffButton getPhaseVisibleOnOffButton() {
        return phaseVisibleOnOffButton;
    }

    public FilterControlPanelsManager getControlPanelsManager() {
        return controlPanelsManager;
    }

    /**
     * Called from the constructor before init, so an override must not rely on fields that init or
     * createControlsTab create.
     */
    public FilterControlPanelsManager createControlPanelsManager() {
        return new FilterControlPanelsManager(virtualDeviceFX, this);
    }

    public ObjectProperty<ExpandPolicy> expandPolicyProperty() {
        return expandPolicy;
    }

    public ExpandPolicy getExpandPolicy() {
        return expandPolicy.get();
    }

    public void setExpandPolicy(ExpandPolicy expandPolicy) {
        this.expandPolicy.set(expandPolicy);
    }

    /**
     * Constructs an Equalizer element. Sets the default size and its listeners.
     *
     * @param virtualDeviceFX      The device.
     * @param layersNumber      The number of layers of the Equalizer.
     */
    public Equalizer(final VirtualDeviceFX virtualDeviceFX, int layersNumber) {

        super();

        this.virtualDeviceFX = virtualDeviceFX;
        this.layersNumber = layersNumber;

        equalizerFacade = new SimpleObjectProperty<>(null);
        // Every facade swap, including one to null, goes through onEqualizerFacadeChanged; the
        // constructor also calls it once directly, since the property starts at null and would not
        // fire.
        equalizerFacade.addListener((ChangeListener<? super EqualizerFacade>)(observable, oldValue, newValue) -> {
            onEqualizerFacadeChanged(oldValue, newValue);
        });

        // A change of the channel name, bound later to the facade label, only asks the plot to
        // repaint its background, where drawChannelName paints it; filtersPlot already exists by
        // then because the binding is made after init.
        channelName = new SimpleStringProperty() {
            @Override
            protected void invalidated() {
                filtersPlot.requestBackgroundRefresh();
            }
        };

        // Both expanded and controlsWhenExpanded re-run onExpandedChanged, which moves the filter
        // icons and tabs between the compact and the expanded layout.
        expanded = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                onExpandedChanged();
            }
        };

        controlsWhenExpanded = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onExpandedChanged();
            }
        };

        // Created before init, whose immediate size callback calls selectFilter(null) and thereby
        // asks this manager for the empty panel.
        controlPanelsManager = createControlPanelsManager();

        globalGainControl = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onGlobalGainControlChanged();
            }
        };
        previewFilter = null;
        touchOn = false;
        insertedFromUser = false;
        lastSelectedLayer = -1;
        // Starts at 0, the IntegerProperty default, so setSelectedLayer(0) alone fires nothing;
        // onEqualizerFacadeChanged therefore calls onSelectedLayerChanged explicitly.
        selectedLayer = new SimpleIntegerProperty() {
            @Override
            protected void invalidated() {
                onSelectedLayerChanged();
            }
        };
        layerButtons = new HashMap<>();
        gesturesEnabled = new SimpleBooleanProperty(true);
        // Clearing the selection while in REPLACE mode falls back to VIEW, since a replace needs a
        // filter to replace.
        selectedFilter = new ReadOnlyObjectWrapper<Filter>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                Filter newValue = getValue();
                FilterEditMode filterEditMode = getFilterEditMode();
                if (newValue == null && Objects.equals(filterEditMode, FilterEditMode.REPLACE)) {
                    setFilterEditMode(FilterEditMode.VIEW);
                }
            }
        };

        filters = FXCollections.observableArrayList(f -> new Observable[]{f.layerProperty()});
        filtersSorted = filters.sorted(Comparator.comparingInt(o -> o.getLimits().getSortIndex()));

        // Starts as FIR; a different mode reported by the facade triggers onModeChanged, which
        // rebuilds addFilterArea through buildFilterArea.
        mode = new ReadOnlyObjectWrapper<EqualizerMode>(EqualizerMode.FIR) {

            @Override
            protected void invalidated() {
                onModeChanged();
            }
        };

        // Gain zoom of the magnitude axis; each change rewrites the axis range, labels and ticks
        // in onGainRangeChanged.
        gainRange = new SimpleObjectProperty<GainRangeValue>(GainRangeValue.DB_15) {
            @Override
            protected void invalidated() {
                onGainRangeChanged();
            }
        };

        // Switches the centre of the controls pane between the parameter panel (VIEW) and the
        // add-filter area (ADD, REPLACE); when expanded without controls the centre is set by
        // onExpandedChanged instead, so nothing is swapped here.
        filterEditMode = new SimpleObjectProperty<FilterEditMode>() {

            @Override
            protected void invalidated() {
                super.invalidated();
                if (!isExpanded() || isExpanded() && isControlsWhenExpanded()) {
                    FilterEditMode newMode = getValue();
                    Node newCenter;
                    switch (newMode) {
                        case VIEW:
                            newCenter = setParametersArea;
                            break;
                        case ADD:
                        case REPLACE:
                            newCenter = getCurrentAddFilterArea();
                            break;
                        default:
                            // Reached only for an enum constant other than VIEW, ADD and REPLACE.
                            throw new IncompatibleClassChangeError();
                    }
                    // Setting the same node again is skipped; the scene graph change itself is
                    // passed to ThreadHelper.moveToFXThread.
                    if (!Objects.equals(controlsBorderPane.getCenter(), newCenter)) {
                        ThreadHelper.moveToFXThread(() -> {
                            controlsBorderPane.setCenter(newCenter);
                        });
                    }
                }
            }
        };
        allFiltersUsed = new ReadOnlyBooleanWrapper(false);
        layersStatus = new ReadOnlyListWrapper<ReadOnlyBooleanProperty>(FXCollections.emptyObservableList());

        // Built before init, which adds it to the measurement plot's static curves and hands it to
        // the phase visibility button.
        resultingCurve = createResultingCurve();

        // Needs filtersSorted, so it follows its creation; it has one entry per base layer only,
        // so layer numbers added by buildAdditionalLayerButtons get no curve list here.
        layersCurveMap = new HashMap<>();
        initLayersCurveMap();

        // The order below matters: init builds the plot and child controls, setDefaultSize sizes
        // them, initContextMenu reads componentsBundle set in createControlsTab, setListeners
        // needs the menus and layer buttons, and onEqualizerFacadeChanged needs the weak listeners
        // and disable panes.
        init();

        setDefaultSize();

        initContextMenu();

        setListeners();

        // Clears the selection state and shows the empty control panel before any facade is
        // present.
        selectFilter(null);

        onEqualizerFacadeChanged(null, null);
    }

    /**
     * Each lambda captures its own copy j of the loop index, so list i keeps only filters with
     * getLayer()==i; the lists are live and follow the layer extractor on filters.
     */
    protected void initLayersCurveMap() {
        for (int i=0; i<layersNumber; i++) {
            int j = i;
            FilteredList<Filter> filtered = filtersSorted.filtered(f -> f.getLayer()==j);
            layersCurveMap.put(i, EasyBind.map(filtered, Function.identity()));
        }
    }

    /**
     * Magnitude is drawn as a 2 px solid line in the high-contrast text colour and phase as a 2 px
     * dashed line, with both colours bound to CSSHelper properties so theme changes apply without
     * rebuilding the curve.
     */
    private PlotCurve createResultingCurve() {
        PlotCurve curve = new MagnitudePhaseFunction();
        DrawingParameters magnitudeParameters = curve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        magnitudeParameters.lineFillProperty().bind(cssHelper.highContrastTextFillProperty());
        magnitudeParameters.setLineWidth(2);
        DrawingParameters phaseParameters = curve.getDrawingParameters(PlotAxisType.PHASE);
        phaseParameters.lineFillProperty().bind(cssHelper.resultingCurvePhaseProperty());
        phaseParameters.setLineDashes(8);
        phaseParameters.setLineWidth(2);
        curve.setOpacity(1);
        return curve;
    }

    /**
     * Builds the filters plot with a transparent measurement plot created from it and stacked on
     * top, the meters, the overall gain controls, the layer header and the controls column, then
     * hooks size changes. Sizes use CANVAS_WIDTH and CANVAS_HEIGHT as they are at this point;
     * setCanvasSize adjusts them afterwards.
     */
    protected void init() {
        filtersPlot = new RegularPlot();
        filtersPlot.setPrefSize(CANVAS_WIDTH, CANVAS_HEIGHT);
        filtersPlot.plotFillProperty().bind(cssHelper.backLikeColorProperty());
        filtersPlot.setPlotPadding(new Insets(TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN, LEFT_MARGIN));


        EqualizerFrequencyAxis bottomAxis = new EqualizerFrequencyAxis();
        // Unbound so the sample rate listener can set the available end value, half the sample
        // rate, directly.
        bottomAxis.availableEndValueProperty().unbind();
        filtersPlot.setBottomAxis(bottomAxis);
        filtersPlot.setLeftAxis(new EqualizerGainAxis());
        filtersPlot.setRightAxis(new EqualizerPhaseAxis());
        // The background layer of the plot paints the faint channel name and the 0 dB reference
        // line on every background refresh.
        filtersPlot.getBackgroundCanvas().addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                drawChannelName(gc);
                draw0dBLine(gc);
            }
        });
        measurementPlot = filtersPlot.createTransparent();
        measurementPlot.addAdditionalAxis(new SpectrumAxis());
        measurementPlot.addAdditionalAxis(new CoherenceAxis());
        measurementPlot.getBackgroundStaticCurves().add(resultingCurve);

        controlsTab = createControlsTab();

        eqPane.getChildren().setAll(filtersPlot, measurementPlot);

        inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);
        outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);

        overallGainSlider = new EQOverallGainSlider(virtualDeviceFX);

        overallGainLabel = new EQOverallGainLabel(virtualDeviceFX);
        // Both labels are unmanaged, so the HBox gives them no layout space; they float at fixed
        // offsets from the slider, 10 px left and 3 px up for the gain label and a further 15 px
        // up for the difference label.
        overallGainLabel.setManaged(false);
        overallGainLabel.layoutXProperty().bind(overallGainSlider.layoutXProperty().subtract(10));
        overallGainLabel.layoutYProperty().bind(overallGainSlider.layoutYProperty().subtract(3));

        differenceLabel = new EQMeterDifferenceLabel(virtualDeviceFX);
        differenceLabel.setManaged(false);
        differenceLabel.layoutXProperty().bind(overallGainLabel.layoutXProperty());
        differenceLabel.layoutYProperty().bind(overallGainLabel.layoutYProperty().subtract(15));

        // Left to right: input meter, plot stack, gain slider and output meter; the two floating
        // labels come last but take no space.
        eqBox = new HBox(SPACING, inputMeter, eqPane, overallGainSlider, outputMeter, overallGainLabel, differenceLabel);
        eqBox.setPadding(new Insets(0, PADDING, 0, PADDING));
        eqBox.setAlignment(Pos.CENTER);

        eqDisablePane = new EQDisablePane(virtualDeviceFX);

        layersArea = createLayersArea();

        mainVBox = new VBox(layersArea, eqBox);
        mainVBox.setAlignment(Pos.TOP_CENTER);

        // eqDisablePane is added after mainVBox, so it is stacked above it.
        getChildren().addAll(mainVBox, eqDisablePane);

        // Any plot resize clears the selection and, once the size has settled, repositions the
        // filter icons; calling it once with null applies the same to the initial state.
        InvalidationListener sizeInvalidationListener = observable-> {
            selectFilter(null);
            redrawOnSize();
        };
        filtersPlot.widthProperty().addListener(sizeInvalidationListener);
        filtersPlot.heightProperty().addListener(sizeInvalidationListener);
        sizeInvalidationListener.invalidated(null);
    }

    /**
     * Acts only when the plot is within PRECISION (2 px) of CANVAS_WIDTH by CANVAS_HEIGHT in both
     * directions: 563.5 by 449 against 563 by 450 passes, a transient 400 px width does not. The
     * task goes to RunOnceSingleton with this pane's hashCode as its id and 25 as second argument,
     * and it refreshes icon x positions on the FX thread.
     */
    private void redrawOnSize() {
        if (Math.abs(filtersPlot.getWidth() - CANVAS_WIDTH) < PRECISION && Math.abs(filtersPlot.getHeight() - CANVAS_HEIGHT) < PRECISION) {
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return Equalizer.this.hashCode();
                }

                @Override
                public void run() {
                    Platform.runLater(() -> refreshFilterIcons());
                }
            }, 25);
        }
    }

    /**
     * Hook for subclasses: buttons returned here are keyed by layer number, and createLayersArea
     * places keys at or above layersNumber after the base layers behind an 8 px gap.
     */
    protected Map<Integer, LayerButton> buildAdditionalLayerButtons() {
        return new HashMap<>();
    }

    /**
     * Header row: on/off button on the left, layer buttons in the centre, and phase toggle, gain
     * zoom and clear-layer buttons on the right.
     */
    protected Pane createLayersArea() {
        BorderPane borderPane = new BorderPane();
        borderPane.setPrefSize(CANVAS_WIDTH, LAYERS_AREA_HEIGHT);
        borderPane.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        borderPane.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        GUIHelper.addStyleClass(borderPane, GUIHelper.AlvetroStyleClass.EQ_HEADER);

        onOffButton = new EqOnOffButton(virtualDeviceFX);
        StackPane left = new StackPane(onOffButton);
        left.setPadding(new Insets(0, 0, 0, PADDING));
        borderPane.setLeft(left);

        layersHBox = new HBox();
        layersHBox.setAlignment(Pos.CENTER);

        for (int i=0; i<layersNumber; i++) {
            LayerButton layerButton = new LayerButton(virtualDeviceFX, i);
            layerButtons.put(i, layerButton);
        }
        Map<Integer, LayerButton> buildAdditionalLayerButtons = buildAdditionalLayerButtons();
        buildAdditionalLayerButtons.forEach(layerButtons::put);

        // A TreeSet orders the keys ascending, so buttons appear by layer number whatever the
        // HashMap order; each base button is followed by a 2 px spacer.
        SortedSet<Integer> keys = new TreeSet<>(layerButtons.keySet());
        for (Integer key : keys) {
            LayerButton layerButton = layerButtons.get(key);
            if(key < layersNumber) {
                layersHBox.getChildren().addAll(layerButton, GUIHelper.createSpacingH(SPACING));
            } else {
                layersHBox.getChildren().addAll(GUIHelper.createSpacingH(8), layerButton);
            }
        }

        borderPane.setCenter(layersHBox);

        // right button area

        Button zoomInButton = new Button();
        GUIHelper.addStyleClass(zoomInButton, GUIHelper.AlvetroStyleClass.IMAGE_BUTTON);
        zoomInButton.setGraphic(new ImageView(ZOOM_IMAGE_IN));
        zoomInButton.setFocusTraversable(false);
        GUIHelper.setPrefSize(zoomInButton, 30, 30);


        // Zoom in narrows the gain range with next() and is disabled at MIN_VALUE, while Alt-click
        // jumps straight to MIN_VALUE; zoom out below mirrors this with prev() and MAX_VALUE. Only
        // the primary button acts.
        zoomInButton.disableProperty().bind(gainRangeProperty().isEqualTo(GainRangeValue.MIN_VALUE));
        zoomInButton.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    setGainRange(GainRangeValue.MIN_VALUE);
                } else {
                    setGainRange(getGainRange().next());
                }
            }
        });


        Button zoomOutButton = new Button();
        GUIHelper.addStyleClass(zoomOutButton, GUIHelper.AlvetroStyleClass.IMAGE_BUTTON);
        zoomOutButton.setGraphic(new ImageView(ZOOM_IMAGE_OUT));
        zoomOutButton.setFocusTraversable(false);
        GUIHelper.setPrefSize(zoomOutButton, 30, 30);
        zoomOutButton.disableProperty().bind(gainRangeProperty().isEqualTo(GainRangeValue.MAX_VALUE));
        zoomOutButton.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    setGainRange(GainRangeValue.MAX_VALUE);
                } else {
                    setGainRange(getGainRange().prev());
                }
            }
        });

        phaseVisibleOnOffButton = new PhaseVisibleOnOffButton(resultingCurve);

        // Its disabled state and confirmation action are wired in setListeners.
        clearLayerButton = new Button("Clear Layer");
        clearLayerButton.setFocusTraversable(false);
        clearLayerButton.setMinHeight(Double.NEGATIVE_INFINITY);
        clearLayerButton.setMaxHeight(Double.NEGATIVE_INFINITY);
        clearLayerButton.setPrefHeight(30);

        zoomBox = new HBox(5, phaseVisibleOnOffButton, zoomInButton, zoomOutButton, clearLayerButton);
        zoomBox.setAlignment(Pos.CENTER_RIGHT);
        zoomBox.setPadding(new Insets(0, 5, 0, 0));

        borderPane.setRight(zoomBox);
        return borderPane;
    }

    /**
     * Factory hook; the result is created in createControlsTab and bound to this equalizer in
     * onEqualizerFacadeChanged.
     */
    protected EQDisableAddFilterPane getEqDisableAddFilterPane() {
        return new EQDisableAddFilterPane(virtualDeviceFX);
    }

    /**
     * Builds the compact controls column: the filter icon strip above a tab pane whose first tab
     * holds the add, replace and remove buttons beside the parameter area under two disable panes,
     * followed by the measurement manager tabs.
     */
    private VBox createControlsTab() {

        // Kept in the field because initContextMenu, which runs after init, reads its strings.
        componentsBundle = ComponentsBundle.getAllBundlesAbove();

        addFilterBtn = new AddFilterBtn(virtualDeviceFX, this);
        replaceFilterBtn = new ReplaceFilterBtn(virtualDeviceFX, this);
        removeFilterBtn = new RemoveFilterBtn(virtualDeviceFX, this);

        filterBtnPane = new VBox(5,
                new StackPane(addFilterBtn),
                new StackPane(replaceFilterBtn),
                new StackPane(removeFilterBtn));
        GUIHelper.setPrefWidth(filterBtnPane, LEFT_AREA_WIDTH);
        filterBtnPane.setAlignment(Pos.CENTER);

        filtersArea = createFiltersArea();

        filterEditorHelper = new FilterEditorHelper(this);

        GUIHelper.setPrefHeight(controlsBorderPane, 208);
        controlsBorderPane.setLeft(filterBtnPane);
        controlsBorderPane.setCenter(setParametersArea);

        controlsDisablePane = new EQDisablePane(virtualDeviceFX);

        eqDisableAddFilterPane = getEqDisableAddFilterPane();
        StackPane filtersPane = new StackPane(controlsBorderPane, controlsDisablePane, eqDisableAddFilterPane);

        tabPane = new TabPane();
        tabPane.setSide(Side.BOTTOM);
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // Tab key presses are consumed in the event filter phase, so they reach neither the tab
        // pane nor any control inside it.
        tabPane.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode().equals(KeyCode.TAB)) {
                event.consume();
            }
        });

        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        Tab filters = new Tab(componentsBundle.getString("filters"), filtersPane);
        measurementManagersPanel = new MeasurementManagersPanel(measurementPlot);
        // The filters tab stays first and the manager tabs follow; bindContent keeps the TabPane's
        // tabs equal to this live concatenation as the managers' tab list changes.
        EasyObservableList<Tab> eqTabs = EasyBind.concat(FXCollections.observableArrayList(filters), measurementManagersPanel.getManagerTabList());
        EasyBind.bindContent(tabPane.getTabs(), eqTabs);

        return new VBox(filtersArea, tabPane);

    }

    /**
     * Node shown in the controls centre for ADD and REPLACE; subclasses may return another one,
     * while the base returns addFilterArea as last built by onModeChanged.
     */
    protected Node getCurrentAddFilterArea() {
        return addFilterArea;
    }

    private Pane createFiltersArea() {
        Pane filtersArea = new Pane();
        filtersArea.setPrefSize(CANVAS_WIDTH, FILTERS_AREA_HEIGHT);
        filtersArea.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        filtersArea.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        GUIHelper.addStyleClass(filtersArea, GUIHelper.AlvetroStyleClass.EQ_FILTERS_HEADER);
        return filtersArea;
    }

    /**
     * Builds one draggable, double-clickable entry of an add-filter area. The icon's fit width
     * shrinks with the canvas: at CANVAS_WIDTH 563, space is 563 × 0.021 ≈ 11.8 and the fit width
     * 108 − 11.8 ≈ 96.2 px.
     */
    protected VBox createFilterBox(ImageView img, String text, EqualizerFilterType type) {
        img.setPreserveRatio(true);

        StackPane stackPane = new StackPane(img);
        // Only the image itself, with pickOnBounds true, starts drags; the wrapping StackPane
        // ignores clicks outside its children.
        stackPane.setPickOnBounds(false);

        double space = CANVAS_WIDTH*0.021;
        double prefSize = 108-space;
        img.setFitWidth(prefSize);
        img.setPickOnBounds(true);

        setFilterDragEvent(img, type);

        Label label = new Label(text);
        label.setWrapText(true);
        label.setTextAlignment(TextAlignment.CENTER);

        VBox vBox = new VBox(stackPane, label);
        vBox.setAlignment(Pos.CENTER);

        addDoubleClickInsert(vBox, type);

        return vBox;
    }

    /**
     * The drag carries only the filter type's description as a string; the plot's drag handlers
     * turn it back into a type with EqualizerFilterType.getFromDescription.
     */
    private void setFilterDragEvent(final ImageView node, final EqualizerFilterType filterType) {
        node.setOnDragDetected(event -> {
            /* allow any transfer mode */
            Dragboard db = node.startDragAndDrop(TransferMode.COPY_OR_MOVE);

            Image image = node.getImage();
            db.setDragView(image);

            /* Put a string on a dragboard */
            ClipboardContent content = new ClipboardContent();
            content.putString(filterType.getDescription());
            db.setContent(content);

            event.consume();
        });
    }

    /**
     * A double primary click inserts a filter of this type into the selected layer at gain 0 with
     * the type's default frequency and Q.
     */
    private void addDoubleClickInsert(final Pane filterBox, final EqualizerFilterType type) {
        filterBox.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    EqualizerFacade facade = getEqualizerFacade();
                    int selectedLayer = getSelectedLayer();
                    EqualizerFilterLimits limits = getEqualizerFacade().getLimits(type);
                    double gain = 0;
                    double freq = limits.getDefaultFrequency();

                    Filter selectedFilter = getSelectedFilter();
                    // In REPLACE with a selection, the new filter takes the old gain clamped to
                    // the new type's gain limits and the old low frequency capped at its maximum
                    // frequency, and the old filter is removed first; an old gain of 12 dB with
                    // limits of −6 to 6 dB gives 6 dB.
                    if (Objects.equals(getFilterEditMode(), FilterEditMode.REPLACE) && selectedFilter != null) {
                        double oldGain = selectedFilter.getGain();
                        oldGain = Math.max(oldGain, limits.getMinGain());
                        gain = Math.min(oldGain, limits.getMaxGain());

                        double oldFreq = selectedFilter.getLowFrequency();
                        freq = Math.min(oldFreq, limits.getMaxFrequency());

                        EqualizerFilterFacade filterFacade = selectedFilter.getFilterFacade();
                        facade.removeFilter(filterFacade);
                    }

                    // Marks the add as user-driven, so the filter listener selects the new filter.
                    insertedFromUser = true;
                    // Types with both a high frequency and a high Q control get a second corner
                    // one octave up, both at the default Q: a frequency of 1000 Hz gives a high
                    // frequency of 2000 Hz.
                    if (type.hasHighFrequencyControl() && type.hasHighQControl()) {
                        facade.addFilter(type, selectedLayer, gain, freq, limits.getDefaultQ(), freq * 2, limits.getDefaultQ());
                    } else {
                        facade.addFilter(type, selectedLayer, gain, freq, limits.getDefaultQ());
                    }
                    /* after add, selected filter changes properly */
                    setFilterEditMode(FilterEditMode.VIEW);
                }
            }
        });
    }

    /**
     * Installs the mouse, gesture, drag and keyboard handlers of the plot pane, the layer LED
     * listeners, the clear-layer action and the facade listeners. The frequency axis range is read
     * once here, so the scroll clamping below uses the start and end values as they were at this
     * call.
     */
    protected void setListeners() {

        PlotAxis frequencyAxis = filtersPlot.getBottomAxis();
        double startFreq = frequencyAxis.getAxisStartValue();
        double endFreq = frequencyAxis.getAxisEndValue();
        // A synthesized press is a touch turned into a mouse event; it flips scroll directions
        // below.
        eqPane.setOnMousePressed(event -> {
            if (event.isSynthesized()) {
                touchOn = true;
            }
        });

        eqPane.setOnMouseReleased(event -> {
            touchOn = false;
        });

        // A pinch on the plot tunes the Q of the selected filter, only when gestures are enabled
        // in preferences and on this equalizer. Shift on an asymmetric FIR filter tunes its high
        // Q, otherwise the low Q if the type has one. Pinching in (factor below 1) raises Q by
        // Q_STEP, 0.700 to 0.705, and spreading lowers it.
        eqPane.setOnZoom(event -> {
            if (!AlvetroPreferencesFacade.getInstance().isEnabledGestures()) {
                return;
            }
            if (!isGesturesEnabled()) {
                return;
            }
            Filter selectedFilter = getSelectedFilter();
            if (selectedFilter == null) {
                return;
            }
            event.consume();
            if (selectedFilter instanceof FIRAsymmetricFilter && event.isShiftDown()) {
                double q = filterEditorHelper.getHighQForGesture();
                if (event.getZoomFactor() < 1.0) {
                    filterEditorHelper.setHighQFromGesture(q + Q_STEP);
                } else {
                    filterEditorHelper.setHighQFromGesture(q - Q_STEP);
                }
            } else if (selectedFilter.getType().hasLowQControl()) {
                double q = filterEditorHelper.getLowQForGesture();
                if (event.getZoomFactor() < 1.0) {
                    filterEditorHelper.setLowQFromGesture(q + Q_STEP);
                } else {
                    filterEditorHelper.setLowQFromGesture(q - Q_STEP);
                }
            }
        });

        // Scroll edits the selected filter. Vertical delta is divided by 50 into dB and horizontal
        // delta by 1000 into decades, so deltaY 40 moves gain by 0.8 dB and deltaX 100 moves 1000
        // Hz to about 794 Hz. Preferences may invert either axis. The event is consumed even when
        // nothing is selected.
        eqPane.setOnScroll(event -> {
            event.consume();
            Filter selectedFilter = getSelectedFilter();
            if (selectedFilter == null) {
                return;
            }
            double deltaY = (event.getDeltaY())/50;
            double deltaX = (event.getDeltaX())/1000;

            AlvetroPreferencesFacade alvetroPreferences = AlvetroPreferencesFacade.getInstance();
            if (alvetroPreferences.isInvertedGesturesVertical()) {
                deltaY *= -1;
            }
            if (alvetroPreferences.isInvertedGesturesHorizontal()) {
                deltaX *= -1;
            }
            // With Ctrl, scroll edits Q instead: tilt filters are left as they are, Shift on an
            // asymmetric filter uses the horizontal delta for the high Q, and all others use the
            // vertical delta for the low Q; a negative delta raises Q by Q_STEP.
            if (event.isControlDown()) {
                if (selectedFilter instanceof FIRTiltFilter) {
                    return; // there's no Q on this filter
                }
                if (selectedFilter instanceof FIRAsymmetricFilter && event.isShiftDown()) {
                    double q = filterEditorHelper.getHighQForGesture();
                    if (deltaX < 0) {
                        filterEditorHelper.setHighQFromGesture(q + Q_STEP);
                    } else {
                        filterEditorHelper.setHighQFromGesture(q - Q_STEP);
                    }
                } else {
                    double q = filterEditorHelper.getLowQForGesture();
                    if (deltaY < 0) {
                        filterEditorHelper.setLowQFromGesture(q + Q_STEP);
                    } else {
                        filterEditorHelper.setLowQFromGesture(q - Q_STEP);
                    }
                }
            } else {
                // An asymmetric filter shifts both corners by the same log amount, keeping their
                // ratio; when a shift would pass the axis start or end, that corner is pinned
                // there and the other placed at the same log distance. 100 and 400 Hz (diff 0.602)
                // pushed below a 20 Hz start become 20 and 80 Hz.
                if (selectedFilter instanceof FIRAsymmetricFilter) {
                    FIRAsymmetricFilter f = (FIRAsymmetricFilter) selectedFilter;
                    double lf = StrictMath.log10(f.getLowFrequency());
                    double hf = StrictMath.log10(f.getHighFrequency());

                    double lf_new = StrictMath.pow(10, lf - deltaX);
                    double hf_new = StrictMath.pow(10, hf - deltaX);

                    double diff = hf - lf;

                    if (lf_new < startFreq) {
                        double pow = StrictMath.pow(10, (StrictMath.log10(startFreq) + diff));
                        filterEditorHelper.setLowFrequency(startFreq);
                        filterEditorHelper.setHighFrequency(pow);
                    } else if (hf_new > endFreq) {
                        double pow = StrictMath.pow(10, (StrictMath.log10(endFreq) - diff));
                        filterEditorHelper.setLowFrequency(pow);
                        filterEditorHelper.setHighFrequency(endFreq);
                    } else {
                        filterEditorHelper.setLowFrequency(lf_new);
                        filterEditorHelper.setHighFrequency(hf_new);
                    }
                    // Touch input reverses the gain direction here, though not the frequency shift
                    // above.
                    if (touchOn) {
                        filterEditorHelper.setGain(f.getGain() - deltaY);
                    } else {
                        filterEditorHelper.setGain(f.getGain() + deltaY);
                    }
                } else if (selectedFilter instanceof FIRTiltFilter) {
                    double f = StrictMath.log10(selectedFilter.getLowFrequency());
                    if (touchOn) {
                        filterEditorHelper.setLowFrequency(StrictMath.pow(10, f + deltaX));
                    } else {
                        filterEditorHelper.setLowFrequency(StrictMath.pow(10, (f - deltaX)));
                    }
                    if (touchOn) {
                        filterEditorHelper.setLowQFromGesture(selectedFilter.getLowQ() - deltaY/4);
                    } else {
                        filterEditorHelper.setLowQFromGesture(selectedFilter.getLowQ() + deltaY/4);
                    }
                } else {
                    // Other filters change only what their type exposes: low frequency by the
                    // horizontal delta and gain by the vertical delta.
                    if (selectedFilter.getType().hasLowFrequencyControl()) {
                        double f = StrictMath.log10(selectedFilter.getLowFrequency());
                        if (touchOn) {
                            filterEditorHelper.setLowFrequency(StrictMath.pow(10, (f + deltaX)));
                        } else {
                            filterEditorHelper.setLowFrequency(StrictMath.pow(10, (f - deltaX)));
                        }
                    }
                    if (selectedFilter.getType().hasGainControl()) {
                        if (touchOn) {
                            filterEditorHelper.setGain(selectedFilter.getGain() - deltaY);
                        } else {
                            filterEditorHelper.setGain(selectedFilter.getGain() + deltaY);
                        }
                    }
                }
            }

        });
        // While a filter type is dragged over the plot area a preview filter follows the pointer,
        // and leaving the plot area drops the preview. In REPLACE mode the selected filter is
        // hidden meanwhile and shown again by clearPreviewFilter.
        eqPane.setOnDragOver(event -> {
            // data is dragged over the target
            // accept it only if it is not dragged from the same node
            // and if it has a string data
            if (event.getGestureSource() != this && event.getDragboard().hasString()) {
                // allow for both copying and moving, whatever user chooses
                event.acceptTransferModes(TransferMode.COPY_OR_MOVE);

                if (!filtersPlot.getPlotArea().contains(event.getX(), event.getY())) {
                    clearPreviewFilter();
                    return;
                }

                Filter selectedFilter = getSelectedFilter();
                if (Objects.equals(getFilterEditMode(), FilterEditMode.REPLACE) && selectedFilter != null) {
                    selectedFilter.setVisible(false);
                    hiddenFromPreviewFilter = selectedFilter;
                }

                // With the add-at-0 preference set no preview is drawn; the drop still adds the
                // filter.
                boolean addDraggedFilterAt0 = AlvetroPreferencesFacade.getInstance().isDoAddDraggedFilterAt0();
                if (!addDraggedFilterAt0) {
                    // The first drag-over inside the area creates the preview from the pointer's
                    // dB and frequency and appends it to filters; later events only move it.
                    if (previewFilter == null) {
                        EqualizerFacade equalizerFacade = getEqualizerFacade();
                        EqualizerPreviewFilterFacade filterFacade = Filter.createEqualizerPreviewFilterFacade(equalizerFacade,
                                EqualizerFilterType.getFromDescription(event.getDragboard().getString()), getSelectedLayer(), getdBFromY(event.getY()), getFreqFromX(event.getX()));
                        previewFilter = Filter.create(this, filterFacade);
                        Objects.requireNonNull(previewFilter).setPreviewed(true);
                        filters.add(previewFilter);
                    } else {
                        // Placement mirrors the drop: an asymmetric filter spans freq/1.5 to
                        // freq/0.5 (a 1000 Hz pointer gives about 667 and 2000 Hz), a tilt filter
                        // maps pointer gain to Q as gain over half the gain range clamped to the Q
                        // limits (6 dB on a 15 dB range gives 0.8), and other types follow the
                        // pointer frequency.
                        if (previewFilter instanceof FIRAsymmetricFilter) {
                            FIRAsymmetricFilter asymmetricFilter = (FIRAsymmetricFilter) previewFilter;
                            previewFilter.setLowFrequency(getFreqFromX(event.getX())/1.5);
                            asymmetricFilter.setHighFrequency(getFreqFromX(event.getX())/0.5);
                        } else if (previewFilter instanceof FIRTiltFilter) {
                            double gain = getdBFromY(event.getY());
                            EqualizerFilterLimits limits = previewFilter.getLimits();
                            previewFilter.setLowQ(MathUtils.clamp((gain/(getGainRange().getValue()/2)), limits.getMinQ(), limits.getMaxQ()));
                            previewFilter.setLowFrequency(getFreqFromX(event.getX()));
                        } else {
                            previewFilter.setLowFrequency(getFreqFromX(event.getX()));
                        }
                        previewFilter.setGain(getdBFromY(event.getY()));
                    }
                }
            }
            event.consume();
        });

        // Leaving the pane ends any preview, including when the drag is abandoned elsewhere.
        eqPane.setOnDragExited(event -> {
            clearPreviewFilter();
        });

        // Dropping outside the plot area only clears the preview and leaves the drop neither
        // completed nor consumed.
        eqPane.setOnDragDropped(event -> {
            // data dropped
            // if there is a string data on dragboard, read it and use it

            if (!filtersPlot.getPlotArea().contains(event.getX(), event.getY())) {
                clearPreviewFilter();
                return;
            }
            Dragboard db = event.getDragboard();
            boolean success = false;

            if (db.hasString()) {
                success = true;

                insertedFromUser = true;

                EqualizerFilterType type = EqualizerFilterType.getFromDescription(db.getString());
                EqualizerFilterLimits limits = getEqualizerFacade().getLimits(type);
                double freq = getFreqFromX(event.getX());
                double gain = 0;
                // Gain comes from the pointer only for types with a gain control and only without
                // the add-at-0 preference, and is passed through the type's limitGain.
                boolean addDraggedFilterAt0 = AlvetroPreferencesFacade.getInstance().isDoAddDraggedFilterAt0();
                if (!addDraggedFilterAt0) {
                    gain = type.hasGainControl() ? getdBFromY(event.getY()) : 0d;
                    gain = limits.limitGain(gain);
                }

                // In REPLACE the selected filter is removed from the facade before the new one is
                // added.
                Filter selectedFilter = getSelectedFilter();
                if (Objects.equals(getFilterEditMode(), FilterEditMode.REPLACE) && selectedFilter != null) {
                    EqualizerFilterFacade filterFacade = selectedFilter.getFilterFacade();
                    getEqualizerFacade().removeFilter(filterFacade);
                }

                // Frequencies and tilt Q follow the same rules as the preview in the drag-over
                // handler, so the dropped filter lands where the preview was drawn.
                if (type.equals(EqualizerFilterType.FIR_ASYMMETRIC)) {
                    getEqualizerFacade().addFilter(type, getSelectedLayer(), gain, freq/1.5, limits.getDefaultQ(), freq/0.5, limits.getDefaultQ());
                } else if (type.equals(EqualizerFilterType.FIR_TILT)){
                    getEqualizerFacade().addFilter(type, getSelectedLayer(), gain, freq, MathUtils.clamp((getdBFromY(event.getY())/(getGainRange().getValue()/2)), limits.getMinQ(), limits.getMaxQ()));
                } else {
                    getEqualizerFacade().addFilter(type, getSelectedLayer(), gain, freq, limits.getDefaultQ());
                }
                // Back to VIEW after the add; the filter listener then selects the new filter
                // because insertedFromUser is set.
                setFilterEditMode(FilterEditMode.VIEW);
                clearPreviewFilter();
            }
            // let the source know whether the string was successfully
            // transferred and used
            event.setDropCompleted(success);

            event.consume();

        });

        eqPane.setOnContextMenuRequested(event -> {
            showContextMenu(this, event.getScreenX(), event.getScreenY(), null);
        });

        // Set on drag detection and cleared 200 ms after release on the GUIHelper timer, so the
        // click that ends a drag does not change the selection.
        Wrapper<Boolean> dragOn = new Wrapper<Boolean>(false);
        // A primary click selects by hit testing filter shapes. The list is reordered around the
        // current selection with ListUtils.circularSort, and the first hit that is selectable and
        // not already selected wins. A click hitting only the selected filter keeps it; a click
        // hitting no shape clears the selection. The change is deferred with runLater.
        eqPane.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                canvasContextMenu.hide();

                if (dragOn.value) {
                    return;
                }

                Filter toSelect = null;
                Filter selectedFilter = getSelectedFilter();
                //selected filter first
                List<Filter> myFilters;
                if (selectedFilter != null) {
                    myFilters = ListUtils.circularSort(new ArrayList<>(filters), selectedFilter);
                } else {
                    myFilters = new ArrayList<>(filters);
                }
                boolean intersects = false;
                for (Filter filter : myFilters) {
                    Path shape = filter.getShape();
                    // The scene point is converted into the shape's own coordinates; filters
                    // without a shape never match.
                    boolean thisIntersects = shape != null && shape.contains(shape.sceneToLocal(event.getSceneX(), event.getSceneY()));
                    intersects |= thisIntersects;
                    if (!filter.isSelected() && filter.isSelectable() && thisIntersects) {
                        toSelect = filter;
                        break;
                    }
                }
                Filter finalToSelect;
                if (!intersects) {
                    finalToSelect = null;
                } else {
                    finalToSelect = Objects.isNull(toSelect)?getSelectedFilter():toSelect;
                }
                Platform.runLater(() -> {
                    selectFilter(finalToSelect);
                });
                return;
            }
        });

        // Once the pane has a scene, an Escape key filter on that scene clears the selection; the
        // listener then removes itself, so the key filter is added only once.
        eqPane.sceneProperty().addListener(new InvalidationListener() {

            @Override
            public void invalidated(Observable observable) {
                if (eqPane.getScene() != null) {
                    eqPane.getScene().addEventFilter(KeyEvent.KEY_PRESSED, e-> {
                        if (e.getCode().equals(KeyCode.ESCAPE)) {
                            selectFilter(null);
                        }
                    });
                    eqPane.sceneProperty().removeListener(this);
                }
            }
        });

        eqPane.setOnDragDetected(event -> {
            dragOn.value = true;
        });

        eqPane.setOnMouseReleased(event -> {
            GUIHelper.getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    dragOn.value = false;
                }
            }, 200);
        });

        // Any change of a layer's enabled flag on the facade clears the selection;
        // onEqualizerFacadeChanged registers it through its weak wrapper.
        ChangeListener<Boolean> layerListener = (observable, oldValue, newValue) -> selectFilter(null);
        storeStrongReference(layerListener);
        weakLayerListeners = new WeakChangeListener<>(layerListener);
        // Selecting a layer LED makes its layer the selected one; deselection is ignored, because
        // onSelectedLayerChanged itself turns the other LEDs off.
        for (LayerButton l : layerButtons.values()) {
            RectangularOnOffLed led = l.getLed();
            led.selectedProperty().addListener((InvalidationListener) observable -> {
                if (led.isSelected()) {
                    setSelectedLayer(l.getLayerNumber());
                }
            });
        }
        // Layer context menu on base layer LEDs, shown only when the selected layer is enabled on
        // the facade; the paste items are disabled when the clipboard holds no layer.
        for (int i=0; i<layersNumber; i++) {
            LayerButton l = layerButtons.get(i);
            RectangularOnOffLed led = l.getLed();
            led.setOnContextMenuRequested(event-> {
                if (!getEqualizerFacade().getLayersEnabledUnmodifiable().get(getSelectedLayer()).get()) {
                    return;
                }

                if (ClipboardManager.getInstance().getStoredLayer() == null) {
                    pasteLayer.setDisable(true);
                    clearPasteLayer.setDisable(true);
                } else {
                    pasteLayer.setDisable(false);
                    clearPasteLayer.setDisable(false);
                }
                layerContextMenu.show(this, event.getScreenX(), event.getScreenY());
            });
        }

        // Recomputed when the facade or the selected layer changes; subclasses may override
        // computeClearLayerDisabled.
        clearLayerButton.disableProperty().bind(Bindings.createBooleanBinding(this::computeClearLayerDisabled, equalizerFacade, selectedLayer));
        // Asks for confirmation in an alert owned by this window and clears the selected layer
        // only on OK.
        clearLayerButton.setOnAction(event->{
            Window window = getScene().getWindow();
            if (window == null) {
                return;
            }
            Alert alert = GUICommandInvoker.buildAlert(
                    window,
                    "Clear Layer",
                    "Confirm?",
                    "You're about to clear this layer.\nProceed?",
                    Alert.AlertType.CONFIRMATION,
                    ButtonType.OK,
                    ButtonType.CANCEL
            );
            Optional<ButtonType> buttonType = alert.showAndWait();
            if (buttonType.isPresent()) {
                ButtonType type = buttonType.get();
                if (Objects.equals(type, ButtonType.OK)) {
                    clearLayer();
                }
            }
        });

        // Reacts to update changes in the facade's filter list: each updated facade is rebuilt
        // into a Filter, a null from Filter.create removes the matching Filter, and otherwise
        // addFilter replaces the old one. The last rebuilt filter is selected later on the FX
        // thread if the change came from a user insert.
        ListChangeListener<EqualizerFilterFacade> filtersListener = c -> {
            while (c.next()) {
                if (c.wasUpdated()) {
                    Filter lastAdded = null;
                    List<? extends EqualizerFilterFacade> list = c.getList();
                    for (int i=c.getFrom(); i<c.getTo(); i++) {
                        EqualizerFilterFacade equalizerFilterFacade = list.get(i);
                        Filter filter = Filter.create(this, equalizerFilterFacade);
                        if (filter == null) {
                            for (Filter f : filters ) {
                                if (f.getFilterFacade().equals(equalizerFilterFacade)) {
                                    removeFilter(f);
                                    break;
                                }
                            }
                        } else {
                            addFilter(filter);
                            lastAdded = filter;
                        }
                    }
                    Filter finalLastAdded = lastAdded;

                    Platform.runLater(()-> {
                        if (finalLastAdded != null) {
                            if (insertedFromUser) {
                                selectFilter(finalLastAdded);
                                insertedFromUser = false;
                            }
                        }
                    });
                }
            }
        };
        storeStrongReference(filtersListener);
        weakFilterListener = new WeakListChangeListener<>(filtersListener);

        // Keeps the frequency axis end at half the sample rate, so 48000 Hz gives 24000 Hz.
        InvalidationListener sampleRateListener = observable -> filtersPlot.getBottomAxis().setAvailableEndValue(getEqualizerFacade().getSampleRate().getValue()/2);
        storeStrongReference(sampleRateListener);
        weakSampleRateListener = new WeakInvalidationListener(sampleRateListener);
    }

    /**
     * Removes the preview filter's facade from the shared drawing definition, drops the preview
     * from filters and shows again any filter hidden for REPLACE; when no preview exists only the
     * hidden filter is restored.
     */
    protected void clearPreviewFilter() {
        if (previewFilter != null) {
            EqualizerFacade equalizerFacade = getEqualizerFacade();
            EqualizerFunctionDefinition equalizerFunctionDefinition = EqualizerFunctionDefinition.getInstance(equalizerFacade);
            EqualizerFilterFacade equalizerFilterFacade = previewFilter.getFilterFacade();
            equalizerFunctionDefinition.removeEqualizerDrawingFilterFacade(equalizerFilterFacade);
        }
        filters.remove(previewFilter);
        previewFilter = null;
        if (hiddenFromPreviewFilter != null) {
            hiddenFromPreviewFilter.setVisible(true);
            hiddenFromPreviewFilter = null;
        }
    }

    /**
     * Base rule: there is nothing to clear without a facade.
     */
    protected boolean computeClearLayerDisabled() {
        return getEqualizerFacade() == null;
    }

    /**
     * Filters of the selected layer are gathered first and then removed through the facade, so no
     * removal is requested while filters is being iterated.
     */
    protected void clearLayer() {
        List<Filter> tmp = new ArrayList<>();
        int selectedLayer = getSelectedLayer();
        for (Filter f : filters) {
            int layer = f.getLayer();
            if (layer == selectedLayer) {
                tmp.add(f);
            }
        }

        for (Filter filter : tmp) {
            EqualizerFilterFacade filterFacade = filter.getFilterFacade();
            EqualizerFacade equalizerFacade = getEqualizerFacade();
            equalizerFacade.removeFilter(filterFacade);
        }
    }

    /**
     * This and the next two need a selected filter; showContextMenu disables copy, cut and paste
     * when there is none.
     */
    protected void copyOption() {
        Filter selectedFilter = getSelectedFilter();
        EqualizerFilterFacade filterFacade = selectedFilter.getFilterFacade();
        ClipboardManager.getInstance().storeFilter(filterFacade);
    }

    protected void cutOption() {
        Filter selectedFilter = getSelectedFilter();
        EqualizerFilterFacade filterFacade = selectedFilter.getFilterFacade();
        ClipboardManager.getInstance().storeFilter(filterFacade);
        getEqualizerFacade().removeFilter(filterFacade);
    }

    /**
     * Replaces the selected filter with the clipboard filter, placed on the selected layer with
     * all its stored parameters.
     */
    protected void pasteOption() {
        EqualizerFacade equalizerFacade = getEqualizerFacade();
        Filter selectedFilter = getSelectedFilter();
        EqualizerFilterFacade filterFacade = selectedFilter.getFilterFacade();
        equalizerFacade.removeFilter(filterFacade);

        StoredFilter f = ClipboardManager.getInstance().getStoredFilter();
        equalizerFacade.addFilter(f.getEqualizerFilterType(), getSelectedLayer(), f.getGain(), f.getLowFrequency(), f.getLowQ(), f.getHighFrequency(), f.getHighQ());
    }

    /**
     * Stores the facades of every filter on the selected layer, in filters list order.
     */
    protected void copyLayerOption() {
        ArrayList<EqualizerFilterFacade> fs = new ArrayList<>();
        for (Filter f : filters) {
            if (f.getLayer() == getSelectedLayer()) {
                EqualizerFilterFacade filterFacade = f.getFilterFacade();
                fs.add(filterFacade);
            }
        }
        ClipboardManager.getInstance().storeLayer(fs);
    }

    /**
     * Empties the selected layer, then adds each stored filter to it and clears the selection.
     */
    protected void clearPasteLayerOption() {
        clearLayer();
        for (StoredFilter f : ClipboardManager.getInstance().getStoredLayer()) {
            EqualizerFacade equalizerFacade = getEqualizerFacade();
            equalizerFacade.addFilter(f.getEqualizerFilterType(), getSelectedLayer(), f.getGain(), f.getLowFrequency(), f.getLowQ(), f.getHighFrequency(), f.getHighQ());
        }
        selectFilter(null);
    }

    /**
     * Builds two menus: the plot menu with filter and layer items, whose enabled state
     * showContextMenu sets on each call, and the layer LED menu with copy, paste and
     * clear-and-paste layer. componentsBundle must already be set, which createControlsTab does.
     */
    protected void initContextMenu() {
        /* Menu canvas */
        canvasContextMenu = new ContextMenu();
        layerContextMenu = new ContextMenu();

        copyOption = new MenuItem(componentsBundle.getString("copy"));
        cutOption = new MenuItem(componentsBundle.getString("cut"));
        pasteOption = new MenuItem(componentsBundle.getString("paste"));
        pasteAddOption = new MenuItem(componentsBundle.getString("paste_add"));
        disableOption = new MenuItem(componentsBundle.getString("disable"));
        removeOption = new MenuItem(componentsBundle.getString("remove"));
        MenuItem copyLayerOption = new MenuItem(componentsBundle.getString("copy_layer"));
        pasteLayerOption = new MenuItem(componentsBundle.getString("paste_layer"));
        clearPasteLayerOption = new MenuItem(componentsBundle.getString("clear_paste_layer"));

        copyOption.setOnAction(event-> copyOption());
        cutOption.setOnAction(event-> cutOption());
        pasteOption.setOnAction(event-> pasteOption());
        // Adds the clipboard filter to the selected layer without removing anything.
        pasteAddOption.setOnAction(event-> {
            EqualizerFacade equalizerFacade = getEqualizerFacade();
            StoredFilter f = ClipboardManager.getInstance().getStoredFilter();
            equalizerFacade.addFilter(f.getEqualizerFilterType(), getSelectedLayer(), f.getGain(),
                    f.getLowFrequency(), f.getLowQ(), f.getHighFrequency(), f.getHighQ());
        });
        copyLayerOption.setOnAction(event-> copyLayerOption());
        pasteLayerOption.setOnAction(event-> {
            EqualizerFacade equalizerFacade = getEqualizerFacade();
            for (StoredFilter f : ClipboardManager.getInstance().getStoredLayer()) {
                equalizerFacade.addFilter(f.getEqualizerFilterType(), getSelectedLayer(), f.getGain(), f.getLowFrequency(), f.getLowQ(), f.getHighFrequency(), f.getHighQ());
            }
            selectFilter(null);
        });
        clearPasteLayerOption.setOnAction(event-> clearPasteLayerOption());

        canvasContextMenu.getItems().addAll(copyOption, cutOption, pasteOption, pasteAddOption, disableOption, removeOption,
                new SeparatorMenuItem(), copyLayerOption, pasteLayerOption, clearPasteLayerOption, new SeparatorMenuItem());

        canvasContextMenu.setAutoHide(true);
        canvasContextMenu.setHideOnEscape(true);

        /* Menu layer */
        MenuItem copy_layer = new MenuItem(componentsBundle.getString("copy_layer"));
        pasteLayer = new MenuItem(componentsBundle.getString("paste_layer"));
        clearPasteLayer = new MenuItem(componentsBundle.getString("clear_paste_layer"));

        copy_layer.setOnAction(event-> copyLayerOption());
        pasteLayer.setOnAction(event-> {
            for (StoredFilter f : ClipboardManager.getInstance().getStoredLayer()) {
                EqualizerFacade equalizerFacade = getEqualizerFacade();
                equalizerFacade.addFilter(f.getEqualizerFilterType(), getSelectedLayer(), f.getGain(), f.getLowFrequency(), f.getLowQ(), f.getHighFrequency(), f.getHighQ());
            }
            selectFilter(null);
        });
        clearPasteLayer.setOnAction(event-> clearPasteLayerOption());

        layerContextMenu.getItems().addAll(copy_layer, pasteLayer, clearPasteLayer);

        layerContextMenu.setAutoHide(true);
        layerContextMenu.setHideOnEscape(true);
    }

    /**
     * Resizes to the default 600 by 450 and lets the hosting stage content resize when the pane
     * sits inside one.
     */
    private void setDefaultSize() {
        setCanvasSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        EqualizerStageContent equalizerStageContent = getEqualizerStageContent();
        if (equalizerStageContent != null) {
            equalizerStageContent.doResizeIfNeeded();
        }
    }

    /**
     * Returns the content only for the exact nesting EqualizerStageContent, then a StackPane, then
     * this pane; otherwise null.
     */
    protected EqualizerStageContent getEqualizerStageContent() {
        if (getParent() != null && getParent() instanceof StackPane) {
            StackPane theWrapper = (StackPane) getParent();
            if (theWrapper.getParent() != null && theWrapper.getParent() instanceof EqualizerStageContent) {
                EqualizerStageContent theContent = (EqualizerStageContent) theWrapper.getParent();
                return theContent;
            }
        }
        return null;
    }

    /**
     * On a landscape screen the height left after the title bar, header, icon strip, spacing and,
     * with controls, another 238 px sets the plot, with width capped at screen width minus 620.
     * With 1300 px of free width and 600 px of free height, width is min(1300, 800) = 800 and
     * height 600. Portrait screens use the current width less 2 px. The result is never below 600
     * by 450.
     */
    private void setExpandedSize() {
        if (!isExpanded()) {
            return;
        }
        Window window = getScene().getWindow();
        Rectangle2D visualBounds = VisualBoundsHolder.getInstance().getScreenFromBounds(window).getVisualBounds();
        double screenWidth = visualBounds.getWidth();
        double screenHeight = visualBounds.getHeight();

        double width;
        double height;
        if (screenWidth > screenHeight) {
            // control area
            height = screenHeight - ChildStageContent.TITLE_BAR_HEIGHT - LAYERS_AREA_HEIGHT - FILTERS_AREA_HEIGHT -SPACING*3;
            if (isControlsWhenExpanded()) {
                height -= 238;
            }
            width = StrictMath.min(screenWidth - DEFAULT_WIDTH - 20, height * RATIO);
            height = width / RATIO;

            // FIT_MAX_SIZE sets the window to the plot width plus 6 px and FILL_SCREEN to the plot
            // width plus DEFAULT_WIDTH minus 6 px, 1394 px for an 800 px plot; other policies
            // leave the window width alone.
            ExpandPolicy currentPolicy = expandPolicy.get();
            if (Objects.equals(currentPolicy, ExpandPolicy.FIT_MAX_SIZE)) {
                window.setWidth(width + SPACING*3);
            } else if (Objects.equals(currentPolicy, ExpandPolicy.FILL_SCREEN)) {
                window.setWidth(width + DEFAULT_WIDTH - SPACING*3);
            }
        } else {
            width = getWidth() - SPACING;
            height = width / RATIO;
        }

        setCanvasSize(StrictMath.max(width, DEFAULT_WIDTH), StrictMath.max(height, DEFAULT_HEIGHT));
    }

    /**
     * The plot width leaves room for the gain slider, padding and spacing: 600 gives 600 − 15 − 10
     * − 6 − 6 = 563. The meters take the plot height minus both margins, 450 − 90 = 360 px, and
     * the slider that plus GAIN_SLIDER_OFFSET, 375 px.
     */
    public void setCanvasSize(double width, double height) {

        this.CANVAS_WIDTH = StrictMath.round(width - GAIN_AREA_WIDTH - PADDING*2 - SPACING*3 - SPACING*3);
        this.CANVAS_HEIGHT = StrictMath.round(height);
        filtersPlot.setPrefSize(CANVAS_WIDTH, CANVAS_HEIGHT);
        eqPane.setPrefSize(CANVAS_WIDTH, CANVAS_HEIGHT);
        layersArea.setPrefWidth(width);
        filtersArea.setPrefWidth(width);
        inputMeter.setPrefSize(METER_AREA_WIDTH, CANVAS_HEIGHT - TOP_MARGIN - BOTTOM_MARGIN);
        outputMeter.setPrefSize(METER_AREA_WIDTH, CANVAS_HEIGHT - TOP_MARGIN - BOTTOM_MARGIN);
        GUIHelper.setPrefSize(overallGainSlider, GAIN_AREA_WIDTH, CANVAS_HEIGHT - TOP_MARGIN - BOTTOM_MARGIN + GAIN_SLIDER_OFFSET);
        GUIHelper.setPrefSize(eqPane, CANVAS_WIDTH, CANVAS_HEIGHT);
        // Only with controls does the tab pane follow the equalizer width; otherwise its width is
        // left to be computed.
        if (isControlsWhenExpanded()) {
            GUIHelper.setPrefWidth(tabPane, width);
        } else {
            GUIHelper.setComputedWidth(tabPane);
        }
    }

    /**
     * The previous panel is unbound from its filter through changeBindings(null) before removal,
     * then the new panel is bound to the selected filter, null when none, and handed to the editor
     * helper.
     */
    protected void setFilterControlsPanel(final FilterControlPanel panel) {
        // remove old controls ...
        if (setParametersArea.getChildren().size() > 0) {
            Node node = setParametersArea.getChildren().remove(0);
            if (node instanceof FilterControlPanel) {
                ((FilterControlPanel)node).changeBindings(null);
            }
        }
        // add new ones ...
        panel.changeBindings(getSelectedFilter());

        filterEditorHelper.setFilterControls(panel);

        setParametersArea.getChildren().setAll(panel);
    }

    public ObjectProperty<EqualizerFacade> equalizerFacadeProperty() {
        return equalizerFacade;
    }

    public void setEqualizerFacade(EqualizerFacade equalizerFacade) {
        this.equalizerFacade.set(equalizerFacade);
    }

    public EqualizerFacade getEqualizerFacade() {
        return equalizerFacade.get();
    }

    public IntegerProperty selectedLayerProperty() {
        return selectedLayer;
    }

    public void setSelectedLayer(int selectedLayer) {
        this.selectedLayer.set(selectedLayer);
    }

    public int getSelectedLayer() {
        return selectedLayer.get();
    }

    public BooleanProperty gesturesEnabledProperty() {
        return gesturesEnabled;
    }

    public void setGesturesEnabled(boolean enabled) {
        gesturesEnabled.set(enabled);
    }

    public boolean isGesturesEnabled() {
        return gesturesEnabled.get();
    }

    public ReadOnlyObjectProperty<Filter> selectedFilterProperty() {
        return selectedFilter.getReadOnlyProperty();
    }

    /**
     * Private: selection changes go through selectFilter, which also updates the selected flags,
     * the editor helper and the panel.
     */
    private void setSelectedFilter(Filter filter) {
        selectedFilter.set(filter);
    }

    public Filter getSelectedFilter() {
        return selectedFilter.get();
    }

    public BooleanProperty expandedProperty() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded.set(expanded);
    }

    public boolean isExpanded() {
        return expanded.get();
    }

    public BooleanProperty controlsWhenExpandedProperty() {
        return controlsWhenExpanded;
    }

    public boolean isControlsWhenExpanded() {
        return controlsWhenExpanded.get();
    }

    public void setControlsWhenExpanded(boolean controlsWhenExpanded) {
        this.controlsWhenExpanded.set(controlsWhenExpanded);
    }

    public SimpleObjectProperty<GainRangeValue> gainRangeProperty() {
        return gainRange;
    }

    public void setGainRange(GainRangeValue gainRange) {
        this.gainRange.set(gainRange);
    }

    public GainRangeValue getGainRange() {
        return gainRange.get();
    }

    public ReadOnlyObjectProperty<EqualizerMode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    /**
     * Private: the mode is copied from the facade in onEqualizerFacadeChanged.
     */
    private void setMode(EqualizerMode mode) {
        this.mode.set(mode);
    }

    public EqualizerMode getMode() {
        return mode.get();
    }

    public ObjectProperty<FilterEditMode> filterEditModeProperty() {
        return filterEditMode;
    }

    public FilterEditMode getFilterEditMode() {
        return filterEditMode.get();
    }

    public void setFilterEditMode(FilterEditMode filterEditMode) {
        this.filterEditMode.set(filterEditMode);
    }

    public ReadOnlyBooleanWrapper allFiltersUsedProperty() {
        return allFiltersUsed;
    }

    public boolean isAllFiltersUsed() {
        return allFiltersUsed.get();
    }

    public ReadOnlyListWrapper<ReadOnlyBooleanProperty> layersStatusProperty() {
        return layersStatus;
    }

    public ObservableList<ReadOnlyBooleanProperty> getLayersStatus() {
        return layersStatus.get();
    }

    /**
     * Drawn on the background layer at the y of 0 dB across the plot area width, so it moves with
     * the gain range.
     */
    private void draw0dBLine(GraphicsContext gc) {
        gc.setLineWidth(2);
        gc.setStroke(ColorManager.lightGray);
        Rectangle2D plotArea = filtersPlot.getPlotArea();
        double y = get0dBY();
        gc.strokeLine(plotArea.getMinX(), y, plotArea.getMaxX(), y);
    }

    /**
     * Faint centred text at alpha 0.2, placed 15% of the plot height below its top since maxY −
     * 0.85·height = minY + 0.15·height. Expanded, the font size scales with width, 1200 px giving
     * about 70.6; otherwise it is 40. save and restore keep these settings from reaching other
     * drawing.
     */
    private void drawChannelName(GraphicsContext gc) {
        gc.save();
        gc.setTextAlign(TextAlignment.CENTER);
        gc.setTextBaseline(VPos.CENTER);
        gc.setFill(ColorManager.lightGray);
        gc.setGlobalAlpha(0.2);
        if (isExpanded()) {
            gc.setFont(FontManager.getFont(getWidth()/17));
        } else {
            gc.setFont(FontManager.getFont(40));
        }

        Rectangle2D plotArea = filtersPlot.getPlotArea();
        double x = plotArea.getMinX() + plotArea.getWidth()/2;
        double y = plotArea.getMaxY() - plotArea.getHeight()*0.85;

        gc.fillText(channelName.get(), x, y);
        gc.restore();
    }

    /**
     * Disabling clears the selection; enabling selects the filter.
     */
    public void disableFilter(Filter filter, boolean disabled) {
        filter.setFilterDisabled(disabled);
        if (disabled) {
            selectFilter(null);
            return;
        }
        selectFilter(filter);
    }

    /**
     * Detaches listeners from the old facade, clears all Filters and rebinds every child control.
     * For a new facade it copies mode, channel label, filter usage and layer status, selects layer
     * 0, rebuilds the Filters and attaches listeners; for null it resets meters, mode and curve
     * and marks all filters as used, which keeps adding disabled.
     */
    protected void onEqualizerFacadeChanged(EqualizerFacade old, EqualizerFacade equalizerFacade) {
        if (old != null) {
            /* remove listeners */
            old.getFiltersUnmodifiable().removeListener(weakFilterListener);
            ObservableList<ReadOnlyBooleanProperty> oldLayers = old.getLayersEnabledUnmodifiable();
            for (ReadOnlyBooleanProperty oldLayer : oldLayers) {
                oldLayer.removeListener(weakLayerListeners);
            }
            old.sampleRateProperty().removeListener(weakSampleRateListener);
        }

        // Placeholder until a facade label is bound below; it stays in place for a null facade.
        channelName.bind(Bindings.concat("Not Inserted"));

        /* clear filters */
        ArrayList<Filter> filters = new ArrayList<>(this.filters);
        for (Filter filter : filters) {
            removeFilter(filter);
        }
        eqDisablePane.changeBindings(equalizerFacade);
        eqDisableAddFilterPane.changeBindings(this);
        controlsDisablePane.changeBindings(equalizerFacade);
        onOffButton.changeBindings(equalizerFacade);
        overallGainSlider.changeBindings(equalizerFacade);
        overallGainLabel.changeBindings(equalizerFacade);
        differenceLabel.changeBindings(equalizerFacade);

        setFilterEditMode(FilterEditMode.VIEW);
        for (LayerButton layerButton : layerButtons.values()) {
            layerButton.changeBindings(equalizerFacade);
        }
        if (equalizerFacade != null) {
            setMode(equalizerFacade.getMode());
            // Group facades hide the meter difference label and use the group colour as plot fill.
            if (equalizerFacade.isGroup()) {
                differenceLabel.setVisible(false);
                filtersPlot.plotFillProperty().bind(cssHelper.groupColorProperty());
            }
            VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
            // With a device the name reads as its project identifier, " - ", then the label, for
            // example "12 - Left"; without one it is the label alone.
            ObservableValue<String> value;
            if (Objects.isNull(virtualDeviceFX)) {
                value = equalizerFacade.labelProperty();
            } else {
                long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
                value = Bindings.concat(String.valueOf(projectIdentifier), " - ", equalizerFacade.labelProperty());
            }
            channelName.bind(value);
            allFiltersUsedProperty().bind(equalizerFacade.allFiltersUsedProperty());
            layersStatusProperty().set(equalizerFacade.getLayersEnabledUnmodifiable());
            // Called explicitly as well, because the layer may already be 0, in which case the
            // setter fires nothing.
            setSelectedLayer(0);
            onSelectedLayerChanged();

            /* add filters */
            for (EqualizerFilterFacade equalizerFilterFacade : equalizerFacade.getFiltersUnmodifiable()) {
                Filter f = Filter.create(this, equalizerFilterFacade);
                if (f != null) {
                    addFilter(f);
                }
            }
            // Attached after the initial Filters are built, so the listener sees only later
            // changes.
            equalizerFacade.getFiltersUnmodifiable().addListener(weakFilterListener);
            ObservableList<ReadOnlyBooleanProperty> layerStatus = equalizerFacade.getLayersEnabledUnmodifiable();
            for (ReadOnlyBooleanProperty status : layerStatus) {
                status.addListener(weakLayerListeners);
            }

            inputMeter.getSkin().setChannelFX(equalizerFacade.getInputChannelFX());
            outputMeter.getSkin().setChannelFX(equalizerFacade.getOutputChannelFX());
            equalizerFacade.sampleRateProperty().addListener(weakSampleRateListener);
            // Invoked once right away so the axis end matches the current sample rate.
            weakSampleRateListener.invalidated(null);

            if(!equalizerFacade.hasMeters()) {
                inputMeter.setVisible(false);
                outputMeter.setVisible(false);
            }
            setResultingCurveFunctionDefinition();
        } else {
            inputMeter.getSkin().setChannelFX(null);
            outputMeter.getSkin().setChannelFX(null);
            setMode(EqualizerMode.FIR);
            resultingCurve.setFunctionDefinition(new ConstantFunctionDefinition());
            allFiltersUsedProperty().bind(new SimpleBooleanProperty(true));
            layersStatusProperty().set(FXCollections.emptyObservableList());
        }
        // Runs even when setMode changed nothing, so addFilterArea is always rebuilt for the
        // current facade.
        onModeChanged();
    }

    protected void setResultingCurveFunctionDefinition() {
        EqualizerFunctionDefinition drawingFacade = EqualizerFunctionDefinition.getInstance(getEqualizerFacade());
        resultingCurve.setFunctionDefinition(drawingFacade);
    }

    /**
     * Moves filtersArea and tabPane between controlsTab (compact) and mainVBox (expanded). With
     * controls both go below the plot when expanded; without, only the icon strip moves and the
     * controls centre shows the add-filter area. Collapsing restores the compact layout, the
     * default size and the stage content's secondary area. It always ends in VIEW.
     */
    public void onExpandedChanged() {
        if (isControlsWhenExpanded()) {
            controlsBorderPane.setLeft(filterBtnPane);
            controlsBorderPane.setCenter(setParametersArea);
            /* must remove child else it gets a second parent */
            controlsTab.getChildren().removeAll(filtersArea, tabPane);
            mainVBox.getChildren().removeAll(filtersArea, tabPane);
        } else {
            controlsBorderPane.setLeft(null);
            controlsBorderPane.setRight(null);
            controlsBorderPane.setCenter(null);
            controlsTab.getChildren().clear();
            mainVBox.getChildren().remove(filtersArea);
        }

        if (isExpanded()) {
            if (isControlsWhenExpanded()) {
                mainVBox.getChildren().addAll(filtersArea, tabPane);
            } else {
                mainVBox.getChildren().add(filtersArea);
                setControlsBorderPaneContent();
            }
            setExpandedSize();
        } else {
            if(!isControlsWhenExpanded()) {
                controlsBorderPane.setLeft(filterBtnPane);
                controlsBorderPane.setCenter(setParametersArea);
            }
            controlsTab.getChildren().addAll(filtersArea, tabPane);

            setDefaultSize();

            // Collapsing expects this pane inside a StackPane whose parent is an
            // EqualizerStageContent; the casts throw otherwise.
            StackPane theWrapper = (StackPane) getParent();
            EqualizerStageContent theContent = (EqualizerStageContent) theWrapper.getParent();
            theContent.toggleSecondaryContent();
        }
        setFilterEditMode(FilterEditMode.VIEW);
    }

    protected void setControlsBorderPaneContent() {
        setControlsBorderPaneContent(addFilterArea);
    }

    protected void setControlsBorderPaneContent(Node content) {
        controlsBorderPane.setCenter(content);
    }

    /**
     * Sets the magnitude axis to ±value and picks spacing by range: 1 dB gets labels −1, 0, 1 and
     * 0.1 dB ticks, 3 dB gets labels every 1 dB and ticks every 0.5 dB, and anything else labels
     * every 3 dB and ticks every 1 dB, so 15 gives 11 labels and 31 ticks. The selection is
     * cleared and icons refreshed afterwards.
     */
    private void onGainRangeChanged() {
        double value = getGainRange().getValue();
        ArrayList<Double> labels = new ArrayList<>();
        ArrayList<Double> ticks = new ArrayList<>();
        if (value == 1) {
            labels.add(-1d);
            labels.add(0.0d);
            labels.add(1d);
            for (double v=-value; v<=value; v+=0.1) {
                ticks.add(v);
            }
        } else if (value == 3) {
            for (double v=-value; v<=value; v+=1) {
                labels.add(v);
            }
            for (double v=-value; v<=value; v+=0.5) {
                ticks.add(v);
            }
        } else {
            for (double v=-value; v<=value; v+=3) {
                labels.add(v);
            }
            for (double v=-value; v<=value; v+=1) {
                ticks.add(v);
            }
        }
        PlotAxis magnitudeAxis = filtersPlot.getLeftAxis();
        magnitudeAxis.setAxisStartValue(-value);
        magnitudeAxis.setAxisEndValue(value);
        magnitudeAxis.setLabels(ArraysUtils.toDoubleArray(labels));
        magnitudeAxis.setSmallTicks(ArraysUtils.toDoubleArray(ticks));
        selectFilter(null);
        redrawOnSize();
    }

    public boolean hasGlobalGainControl() {
        return globalGainControl.get();
    }

    public BooleanProperty globalGainControlProperty() {
        return globalGainControl;
    }

    public void setGlobalGainControl(boolean globalGainControl) {
        this.globalGainControl.set(globalGainControl);
    }

    protected void onGlobalGainControlChanged() {
        boolean b = hasGlobalGainControl();
        overallGainSlider.setVisible(b);
        overallGainLabel.setVisible(b);
        differenceLabel.setVisible(b);
    }

    /**
     * Selects the Filter wrapping this facade, compared with Objects.equals; with no match the
     * selection is cleared.
     */
    public void selectFilterFacade(EqualizerFilterFacade filterFacade) {
        for (Filter filter : filters) {
            if (Objects.equals(filter.getFilterFacade(), filterFacade)) {
                selectFilter(filter);
                return;
            }
        }
        selectFilter(null);
    }

    /**
     * Deselects every filter, then marks the given one selected, hands it to the editor helper,
     * widens the gain range when its gain lies outside ±range (9 dB on a 6 dB range) and shows its
     * panel. Null clears the selection and shows the empty panel while a layer is selected.
     */
    public void selectFilter(Filter filter) {
        for (Filter f : filters) {
            f.setSelected(false);
        }
        if (filter != null) {
            setSelectedFilter(filter);
            filterEditorHelper.setFilter(filter);
            filter.setSelected(true);
            if (StrictMath.abs(filter.getGain()) > getGainRange().getValue()) {
                setGainRange(GainRangeValue.getFittingValue(filter.getGain()));
            }
            FilterControlPanel controlPanel = controlPanelsManager.getPanel(filter);
            setFilterControlsPanel(controlPanel);
        } else {
            setSelectedFilter(null);
            filterEditorHelper.setFilter(null);
            if (getSelectedLayer() >= 0) {
                setFilterControlsPanel(controlPanelsManager.getPanel(null));
            }
        }
    }

    /**
     * Any Filter already wrapping the same facade is removed first, so each facade has at most one
     * Filter. Filters on the selected layer get handles and an icon; others get handles but have
     * their shape removed. Handles stay hidden until selection.
     */
    protected void addFilter(Filter filter) {
        filters.stream().filter(fil -> fil.getFilterFacade().equals(filter.getFilterFacade())).findFirst().ifPresent(this::removeFilter);
        filters.add(filter);
        if (filter.getLayer() == getSelectedLayer()) {
            filter.createAndAddHandles();
            addFilterIcon(filter);
        } else {
            filter.createHandles();
            filter.removeShapeFromScene();
        }
        filter.setHandlesVisible(false);
        filter.setIconX();
    }

    /**
     * Drops the filter from the list and the icon strip, clears the selection if it was selected,
     * disposes it and forgets it as left unmanaged filter.
     */
    protected void removeFilter(Filter filter) {
        filters.remove(filter);
        removeFilterIcon(filter);
        if (filter.isSelected()) {
            selectFilter(null);
        }
        filter.dispose();
        if (getLeftUnmanagedFilter()==filter) {
            setLeftUnmanagedFilter(null);
        }
    }

    /**
     * Does nothing before createControlsTab builds the strip, or for filters without an icon.
     */
    protected void addFilterIcon(Filter filter) {
        if (filtersArea == null) {
            return;
        }
        Pane icon = filter.getIcon();
        if (icon == null) {
            return;
        }
        filtersArea.getChildren().add(icon);
    }

    private void removeFilterIcon(Filter filter) {
        filtersArea.getChildren().remove(filter.getIcon());
    }

    /**
     * Syncs the LEDs to the new layer, clears the selection on a real change, takes every filter
     * off the canvas, swaps in that layer's curve list and puts its filters back. It ends with the
     * empty panel, the layer controls and VIEW.
     */
    protected void onSelectedLayerChanged() {
        int selectedLayer = getSelectedLayer();
        for (LayerButton l : layerButtons.values()) {
            l.getLed().setSelected(l.getLayerNumber() == selectedLayer);
        }
        if (lastSelectedLayer != selectedLayer) {
            selectFilter(null);
        }
        for (Filter f : filters) {
            removeFilterIcon(f);
            f.removeHandlesFromEqualizer();
            f.removeShapeFromScene();
            f.setSelectable(false);
        }

        ObservableList<PlotCurve> staticCurves = layersCurveMap.get(selectedLayer);
        filtersPlot.setStaticCurves(staticCurves);
        if (selectedLayer >= 0) {
            filters.forEach(this::updateFilterOnCanvas);
        }

        selectFilter(null);
        setSelectedLayerControls();
        lastSelectedLayer = selectedLayer;
        setFilterEditMode(FilterEditMode.VIEW);
    }

    /**
     * Only filters of the selected layer that are in that layer's curve list become selectable and
     * get icon, handles and shape; a same-layer filter missing from the list stays unselectable.
     */
    protected void updateFilterOnCanvas(Filter f) {
        int selectedLayer = getSelectedLayer();
        ObservableList<PlotCurve> staticCurves = layersCurveMap.get(selectedLayer);
        if (f.getLayer() == selectedLayer) {
            if (!staticCurves.contains(f)) {
                f.setSelectable(false);
                return;
            }
            f.setSelectable(true);
            addFilterIcon(f);
            f.addHandlesToEqualizer();
            f.addShapeToScene();
        }
    }

    /**
     * Adding is blocked when the facade has no free filters or the layer is disabled; the edit
     * buttons also need a selected filter.
     */
    public boolean computeAddFilterButtonDisabled(int selectedLayer) {
        return isAllFiltersUsed() || computeLayerDisabledBinding(selectedLayer);
    }

    public boolean computeFilterButtonDisabled(int selectedLayer) {
        return Objects.isNull(getSelectedFilter()) || computeLayerDisabledBinding(selectedLayer);
    }

    /**
     * True for layers outside 0 to layersNumber−1, with an empty status list, or when the layer's
     * enabled flag is false.
     */
    public boolean computeLayerDisabledBinding(int selectedLayer) {
        if (selectedLayer < 0 || selectedLayer >= layersNumber || layersStatusProperty().isEmpty()) {
            return true;
        }
        ObservableList<ReadOnlyBooleanProperty> layersStatus = getLayersStatus();
        return !layersStatus.get(selectedLayer).get();
    }

    /**
     * Hook run on each layer change; the default shows the empty panel and re-applies the expanded
     * layout.
     */
    protected void setSelectedLayerControls() {
        defaultLayerControls();
    }

    protected void defaultLayerControls() {
        setFilterControlsPanel(controlPanelsManager.getPanel(null));
        onExpandedChanged();
    }

    private void refreshFilterIcons() {
        for (Filter filter : filters) {
            filter.setIconX();
        }
    }

    /**
     * Rebuilds addFilterArea through buildFilterArea, whose base version returns an empty
     * StackPane.
     */
    protected void onModeChanged() {
        addFilterArea = buildFilterArea();
    }

    protected Pane buildFilterArea() {
        return new StackPane();
    }

    public double getStartFrequency() {
        return filtersPlot.getBottomAxis().getAxisStartValue();
    }

    public double getEndFrequency() {
        return filtersPlot.getBottomAxis().getAxisEndValue();
    }

    public double getAvailableStartFrequency() {
        return filtersPlot.getBottomAxis().getEffectiveStartValue();
    }

    public double getAvailableEndFrequency() {
        return filtersPlot.getBottomAxis().getEffectiveEndValue();
    }

    public double getPhaseRange() {
        return PHASE_RANGE;
    }

    public double getXFromFreq(double freq) {
        return filtersPlot.getXFromAxisValue(PlotAxisType.FREQUENCY, freq);
    }

    /**
     * Pixel and value conversions delegate to the plot axes, so they follow the gain range and the
     * plot size.
     */
    public double getFreqFromX(double x) {
        return filtersPlot.getAxisValueFromX(PlotAxisType.FREQUENCY, x);
    }

    public double get0dBY() {
        return getYFromdB(0);
    }

    public double getYFromdB(double dB) {
        return filtersPlot.getYFromAxisValue(PlotAxisType.MAGNITUDE, dB);
    }

    public double getdBFromY(double y) {
        return filtersPlot.getAxisValueFromY(PlotAxisType.MAGNITUDE, y);
    }

    public double getYFromPhase(double phase) {
        return filtersPlot.getYFromAxisValue(PlotAxisType.PHASE, phase);
    }

    public double getPhaseFromY(double y) {
        return filtersPlot.getAxisValueFromY(PlotAxisType.PHASE, y);
    }

    /**
     * Drawable width without margins: 563 − 35 − 35 = 493 px at the default size.
     */
    public int getCanvasPixelSize() {
        return StrictMath.toIntExact(Math.round(CANVAS_WIDTH - LEFT_MARGIN - RIGHT_MARGIN));
    }

    public void setLeftUnmanagedFilter(Filter leftUnmanagedFilter) {
        this.leftUnmanagedFilter = leftUnmanagedFilter;
    }

    public Filter getLeftUnmanagedFilter() {
        return leftUnmanagedFilter;
    }

    public double getEqStart() {
        return 10;
    }

    public FilterEditorHelper getFilterEditorHelper() {
        return filterEditorHelper;
    }

    public Pane getControlsTab() {
        return controlsTab;
    }

    public TabPane getTabPane() {
        return tabPane;
    }

    public Pane getEqPane() {
        return eqPane;
    }

    public ToggleButton getAddFilterBtn() {
        return addFilterBtn;
    }

    public ReplaceFilterBtn getReplaceFilterBtn() {
        return replaceFilterBtn;
    }

    public RemoveFilterBtn getRemoveFilterBtn() {
        return removeFilterBtn;
    }

    public VBox getFilterBtnPane() {
        return filterBtnPane;
    }

    public Pane getSetParametersArea() {
        return setParametersArea;
    }

    public Map<Integer, LayerButton> getLayersButtons() {
        return layerButtons;
    }

    public ObservableList<Filter> getFilters() {
        return filters;
    }

    public SortedList<Filter> getFiltersSorted() {
        return filtersSorted;
    }

    public EqOnOffButton getOnOffButton() {
        return onOffButton;
    }

    public Button getClearLayerButton() {
        return clearLayerButton;
    }

    /**
     * Shows the plot menu at the given point. Without a facade, or with the selected layer out of
     * range or disabled, all items are hidden. Otherwise filter items are enabled by selection and
     * paste items by clipboard content. A filterFromIcon retargets Remove to it and, if it is
     * disabled, turns Disable into Enable.
     */
    public void showContextMenu(Node anchor, double screenX, double screenY, Filter filterFromIcon) {
        int selectedLayer = getSelectedLayer();
        EqualizerFacade equalizerFacade = getEqualizerFacade();
        if (equalizerFacade == null || selectedLayer < 0 || selectedLayer >= equalizerFacade.getLayersEnabledUnmodifiable().size() || !equalizerFacade.getLayersEnabledUnmodifiable().get(selectedLayer).get()) {
            for (MenuItem item : canvasContextMenu.getItems()) {
                item.setVisible(false);
            }
        } else {
            for (MenuItem item : canvasContextMenu.getItems()) {
                item.setVisible(true);
            }
            StoredFilter storedFilter = ClipboardManager.getInstance().getStoredFilter();
            List<StoredFilter> storedLayer = ClipboardManager.getInstance().getStoredLayer();
            Filter selectedFilter = getSelectedFilter();
            if (selectedFilter == null) {
                copyOption.setDisable(true);
                cutOption.setDisable(true);
                disableOption.setDisable(true);
                removeOption.setDisable(true);
            } else {
                copyOption.setDisable(false);
                cutOption.setDisable(false);
                disableOption.setDisable(false);
                removeOption.setDisable(false);
            }
            // Text and actions are reset on each call because an earlier call may have retargeted
            // them to an icon's filter.
            disableOption.setText("Disable");
            disableOption.setOnAction(event -> {
                disableFilter(getSelectedFilter(), true);
            });
            removeOption.setOnAction(event -> {
                getEqualizerFacade().removeFilter(getSelectedFilter().getFilterFacade());
            });
            if (filterFromIcon != null) {
                removeOption.setDisable(false);
                removeOption.setOnAction(event -> {
                    getEqualizerFacade().removeFilter(filterFromIcon.getFilterFacade());
                });
                if (filterFromIcon.isFilterDisabled()) {
                    disableOption.setText("Enable");
                    disableOption.setDisable(false);
                    disableOption.setOnAction(event -> {
                        disableFilter(filterFromIcon, false);
                    });
                }
            }

            // Paste needs both a stored filter and a selection, because it replaces the selected
            // filter; Paste Add needs only a stored filter.
            pasteOption.setDisable(storedFilter == null || selectedFilter == null);
            pasteAddOption.setDisable(storedFilter == null);
            if (storedLayer == null) {
                pasteLayerOption.setDisable(true);
                clearPasteLayerOption.setDisable(true);
            } else {
                pasteLayerOption.setDisable(false);
                clearPasteLayerOption.setDisable(false);
            }
        }

        canvasContextMenu.show(anchor, screenX, screenY);
    }

    /**
     * Setting the facade to null detaches listeners and removes all filters; the meter skins are
     * disposed after that.
     */
    public void dispose() {
        setEqualizerFacade(null);
        inputMeter.getSkin().dispose();
        outputMeter.getSkin().dispose();
    }

    public PlotAxis getAxis(PlotAxisType axisType) {
        return filtersPlot.getAxis(axisType);
    }

    public TransparentPlot getMeasurementPlot() {
        return measurementPlot;
    }

    public RegularPlot getFiltersPlot() {
        return filtersPlot;
    }

    protected Pane getLayersArea() {
        return layersArea;
    }
}
