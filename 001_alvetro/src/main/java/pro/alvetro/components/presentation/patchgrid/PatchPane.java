/*
 * Draws a patch matrix of output channels (columns, type K) against input channels (rows, type V)
 * on three canvas components: the main cell area, a top label strip and a left label strip. It
 * turns mouse, keyboard and context-menu input into patch, selection and label operations. Only a
 * window of 2×COL_COUNT by 2×ROW_COUNT cells, starting at startColShowed/startRowShowed in the
 * showed lists, is drawn; the scroll pane pans and zooms inside that window, while the custom
 * scroll bars, arrow keys and wheel move the window over the lists. Most input fires
 * MultiSelectionEvents on this pane, whose handlers pass patchStrategy or selection-service
 * methods to the MultiSelectionService and then re-register the pointer handlers that opening a
 * menu removed. init must run before setShowedKeyVal or display, because it sets the counts and
 * builds the canvases, layout constraints and menus those paths use.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.collections.ObservableSet;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Scale;
import javafx.stage.PopupWindow;
import javafx.stage.Window;
import javafx.util.Pair;

import org.reactfx.value.Val;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.guicomponent.FlowComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.FlowVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.labelswizard.LabelsWizardPanel;
import pro.alvetro.components.presentation.patchgrid.colselection.DefSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.patchgrid.multiselection.FullMultiSelectionStrategy;
import pro.alvetro.components.presentation.patchgrid.multiselection.MultiSelectionEvent;
import pro.alvetro.components.presentation.patchgrid.multiselection.MultiSelectionService;
import pro.alvetro.components.presentation.patchgrid.multiselection.MultiSelectionStrategy;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.components.presentation.patchgrid.patch.StandardPatchStrategy;
import pro.alvetro.components.presentation.patchgrid.patch.TestMode;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.CustomScrollBar;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.PortRoutingContextMenu;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.MathUtils;

/**
 * K is the column (output) type and V the row (input) type; the clipboard and label-wizard
 * handlers cast both to ChannelFX. Subclasses supply selectKeyValList, which showKeyVal calls
 * before scrolling to the pair.
 */
public abstract class PatchPane<K, V> extends StackPane {

    /**
     * Both 4-wire menu items bind their text to the service's 4-wire property, so the label names
     * the action a click would take: "Disable…" while 4-wire mode is on, "Enable…" while it is
     * off.
     */
    public static final String DISABLE_4_WIRE_MODE = "Disable 4Wire Mode";
    public static final String ENABLE_4_WIRE_MODE = "Enable 4Wire Mode";

    /**
     * Loaded from the class path when the pane is built; requireNonNull makes construction fail
     * with a NullPointerException if the resource is absent. drawPatches paints it inside LOCKED
     * cells.
     */
    private final Image lockImage = new Image(Objects.requireNonNull(PatchPane.class.getClassLoader().getResourceAsStream("images/lock_icon.png")));

    /**
     * List that contains the whole set of output channels
     */
    private final List<K> allKeys;
    /**
     * List that contains the whole set of input channels
     */
    private final List<V> allVals;
    /**
     * List of output channels actually showed in the patch grid
     */
    private final List<K> showedKey;
    /**
     * List of input channels actually showed in the patch grid
     */
    private final List<V> showedVal;
    /**
     * The custom bars work in absolute first-visible indices of the showed lists, not pixels;
     * refreshGridShape binds their range to 0 through size minus COUNT/zoom, and the listeners in
     * initNodes turn a bar value into startRowShowed/startColShowed plus an inner scroll-pane
     * position.
     */
    private final CustomScrollBar scrollRight = new CustomScrollBar(Orientation.VERTICAL);
    private final CustomScrollBar scrollBottom = new CustomScrollBar(Orientation.HORIZONTAL);
    /**
     * scrollPane holds the zoomed main grid; leftScrollPane and topScrollPane hold the label
     * strips, and initNodes binds their vvalue/hvalue both ways to scrollPane so the labels pan
     * with the cells. Native scroll bars are off on all three.
     */
    private final ScrollPane scrollPane = new ScrollPane();
    private final ScrollPane leftScrollPane = new ScrollPane();
    private final ScrollPane topScrollPane = new ScrollPane();
    /**
     * It groups all the subcomponents of this PatchGrid
     */
    private final GridPane container = new GridPane();
    /**
     * It provides a grid shape to the PatchGrid
     */
    private final GridPane gridPane = new GridPane();
    /**
     * stackGridPane puts gridPane over the main canvas component, so gridPane receives the pointer
     * events. It carries both scale transforms; topStackPane carries only scaleX and leftStackPane
     * only scaleY, so each label strip zooms only along its own axis.
     */
    private final StackPane stackGridPane = new StackPane();
    private final StackPane topStackPane = new StackPane();
    private final StackPane leftStackPane = new StackPane();

    /**
     * The pointer cell is counted from the drawn window, not from the showed lists: column 0 is
     * showedKey[startColShowed]. A value of −1 means hidden. hidePointerAndSelection sets both to
     * −1, and pointerPositionIsValid then rejects clicks. Listeners added in initPointer redraw
     * the foreground on each change.
     */
    private final SimpleIntegerProperty pointerXPos = new SimpleIntegerProperty(-1);
    private final SimpleIntegerProperty pointerYPos = new SimpleIntegerProperty(-1);
    private final PatchPaneControlsPane<K, V> controls;
    private final CenterComponent mainComponent;
    private final FlowComponent topComponent;
    private final FlowComponent leftComponent;

    /**
     * Map: Key ==> the selected column
     * <br>
     * Value ==> the color used to highlight it
     */
    private final ObservableMap<K, ObjectProperty<Color>> selectedColToColorMap = FXCollections.observableMap(new HashMap<>());
    /**
     * A simple property that indicates if the column selection is enabled
     */
    private final SimpleBooleanProperty enableColSelection = new SimpleBooleanProperty(false);
    /**
     * Map: Key ==> the selected top label
     * <br>
     * Value ==> the color used to highlight it
     */
    private final ObservableMap<K, ObjectProperty<Color>> selectedLabelTopToColorMap = FXCollections.observableMap(new HashMap<>());
    /**
     * Map: Key ==> the selected left label
     * <br>
     * Value ==> the color used to highlight it
     */
    private final ObservableMap<V, ObjectProperty<Color>> selectedLabelLeftToColorMap = FXCollections.observableMap(new HashMap<>());
    /**
     * A simple property that indicates if the left label selection is enabled
     */
    private final SimpleBooleanProperty enableLeftLabelSelection = new SimpleBooleanProperty(false);
    /**
     * A simple property that indicates if the top label selection is enabled
     */
    private final SimpleBooleanProperty enableTopLabelSelection = new SimpleBooleanProperty(false);

    /**
     * True only while this pane's scene has a window and that window is focused. Val yields null
     * when there is no scene or no window, and the resume methods treat null as not focused.
     */
    private final Val<Boolean> focus;

    private final VirtualDeviceFX virtualDeviceFX;

    private final TestMode<K, V> testMode;
    private final InternalPatchService<K, V> internalPatchService;
    /**
     * Receives each patch, unpatch and toggle request from keys, clicks and menus, and is told to
     * update after each batch. Handlers read the field when the event runs, so a strategy set
     * through setPatchStrategy applies to later events.
     */
    private PatchStrategy<K, V> patchStrategy;
    private final MultiSelectionService<K, V> multiSelectionService;
    /**
     * Built in initPointer; attached only while the window is focused.
     */
    private ChangeListener<Boolean> gridPaneFocusListener;

    private final PatchPaneLabelManager<K, V> patchPaneLabelManager;
    /**
     * Set by init and null before it. Each count is half the drawn rows or columns: the canvases,
     * label pools and keyboard bounds use 2×COUNT cells, while the viewport (container row/column
     * 1) is 20×COUNT px. At zoom 1 half the drawn window is in view; at zoom 0.5 all of it is.
     */
    private Integer ROW_COUNT;
    private Integer COL_COUNT;
    /**
     * Side, in cells, of the shaded guide blocks in the grid and label strips; 8 cells are 160 px
     * at 20 px per cell.
     */
    private final int guideSize = 8;
    private ContextMenuPatchBuilder<PopupWindow, K, V> singlePatchCustomContextMenuFactory;
    /**
     * Holds the popup currently shown from the factory and is reset to null when it hides. The
     * mouse enter/exit filters read it to tell whether that popup has focus.
     */
    private PopupWindow singlePatchCustomContextMenu = null;

    /**
     * Bound to the CSSHelper colours in initColorProperties. The four Color fields below are
     * derived from them by computeColors, and the draw methods read those cached fields.
     */
    private ObjectProperty<Color> backLikeFillProperty;
    private ObjectProperty<Color> strokeFillProperty;

    private Color backFill;
    private Color darkerBackFill;
    private Color strokeFill;
    private Color disabledFill;

    /**
     * Index 0 is the Paste Labels item of the multi-selection menu and index 1 the one of the tool
     * menu. Both show methods disable them while PatchPaneClipboard is empty.
     */
    private MenuItem[] labelsFromClipboardItems = new MenuItem[2];
    private ContextMenu multiselectContextMenu;
    private PortRoutingContextMenu portRoutingShowInMatrixMenu = null;
    private ContextMenu multiselectContextToolMenu;
    private ContextMenu shortCutContextToolMenu;
    private ContextMenu testModeContextToolMenu;
    private ContextMenu multiselectSnapshotMenu;
    private MenuItem item4Wire;
    private MenuItem item4WireMultiselection;
    /**
     * Created once in initPointer and attached or detached as a group by the resume/remove
     * methods. The two key handlers are registered as event filters on gridPane, so they run in
     * the capturing phase ahead of handlers on its children.
     */
    private EventHandler<MouseEvent> stdMousePointerEventHandler;
    private EventHandler<KeyEvent> stdKeyPressedPointerEventHandler;
    private EventHandler<KeyEvent> stdKeyReleasedPointerEventHandler;
    private EventHandler<MouseEvent> stdMousePressedPointerEventHandler;
    private EventHandler<MouseEvent> stdMouseReleasedPointerEventHandler;
    private EventHandler<MouseEvent> leftLabelSelectionMousePressedPointerEventHandler;
    private EventHandler<MouseEvent> topLabelSelectionMousePressedPointerEventHandler;
    /**
     * Absolute index in showedKey/showedVal of the first drawn column/row. A change to either
     * rebinds the labels and redraws through updateBackground (constructor) and moves the matching
     * custom scroll bar (initNodes).
     */
    private final SimpleIntegerProperty startColShowed = new SimpleIntegerProperty(0);
    private final SimpleIntegerProperty startRowShowed = new SimpleIntegerProperty(0);
    /**
     * Supplies PORT_LABEL_SIZE and FREE_SPACE for the label strips. initCanvas and initNodes read
     * it while building, so a constant set after init does not move the label texts or the
     * row/column-0 constraints made then.
     */
    private PatchPaneConstant patchPaneConstant = new StdPatchPaneConstant();
    /**
     * Bound both ways to scaleX.x and scaleY.y, so changing it rescales the grid and strips.
     * updateZoom keeps it between 0.5 and 1.
     */
    private final SimpleDoubleProperty zoom = new SimpleDoubleProperty(1);
    private final Scale scaleX = new Scale();
    private final Scale scaleY = new Scale();
    /**
     * DefSelectionService is the default until a setter replaces it. The column service serves
     * column-selection mode, and the label services serve label clicks and the snapshot menu.
     */
    private SelectionService<K> colSelectionService = new DefSelectionService<>();
    private SelectionService<K> topLabelSelectionService = new DefSelectionService<>();
    private SelectionService<V> leftLabelSelectionService = new DefSelectionService<>();
    private final InvalidAreaService<K, V> invalidAreaService;
    /**
     * When false, updateZoom ignores Ctrl+wheel and pinch gestures.
     */
    private boolean doZoom = true;
    /**
     * Kept as fields so the scroll-bar value listeners in initNodes can detach and re-attach them.
     */
    private ChangeListener<Number> scrollBottomAutolistener;
    private ChangeListener<Number> scrollRightAutolistener;
    /**
     * Pools of 2×COUNT text elements made once in initCanvas. rebindColLabels and rebindRowLabels
     * point slot i at the key or val drawn in column or row i. The maps link only the currently
     * drawn keys and vals to their text event targets.
     */
    private KeyDrawableText<K, V>[] topDrawableTexts;
    private ValDrawableText<K, V>[] leftDrawableTexts;
    private Map<K, Text> topDrawableTextsMap;
    private Map<V, Text> leftDrawableTextsMap;
    /**
     * Captured the first time removeStdPointerEventHandler runs, before column-selection mode can
     * install FullMultiSelectionStrategy. resumeStdPointerEventHandler puts it back.
     */
    private MultiSelectionStrategy originalMultiSelectionStrategy;
    private final long lastScrollXTime = 0L;
    private final long lastScrollYTime = 0L;

    /**
     * The factory is called on each right-click over a patched cell that is not a test patch. A
     * null factory, or a null popup from it, shows nothing.
     */
    public void setSinglePatchCustomContextMenu(ContextMenuPatchBuilder<PopupWindow, K, V> singlePatchCustomContextMenuFactory) {
        this.singlePatchCustomContextMenuFactory = singlePatchCustomContextMenuFactory;
    }

    private void initColorProperties() {
        backLikeFillProperty = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                computeColors();
            }
        };

        strokeFillProperty = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                computeColors();
            }
        };
        // Binding marks each property invalid, which runs computeColors. After the second bind
        // both derived colour sets match the current CSS values, and every later CSS colour change
        // recomputes them.
        CSSHelper cssHelper = CSSHelper.getInstance();
        backLikeFillProperty.bind(cssHelper.backLikeColorProperty());
        strokeFillProperty.bind(cssHelper.highContrastStrokeProperty());
    }

    /**
     * darkerBackFill keeps hue and saturation and scales brightness by 0.75 for the guide blocks.
     * strokeFill is the high-contrast stroke at 25% opacity for grid lines, and disabledFill is
     * the same stroke at full opacity for DISABLED patches. A null CSS colour leaves the derived
     * fields null.
     */
    private void computeColors() {
        backFill = backLikeFillProperty.get();
        darkerBackFill = backFill == null ? null : backFill.deriveColor(1, 1, .75, 1);
        if (strokeFillProperty.get() == null) {
            strokeFill = null;
            disabledFill = null;
        } else {
            Color stroke = strokeFillProperty.get();
            strokeFill = stroke.deriveColor(1, 1, 1, 0.25);
            disabledFill = stroke;
        }
    }

    /**
     * Builds the lists, services and listeners only. The canvases, layout and menus come from
     * init, which has to run before the pane is shown or setShowedKeyVal is called.
     */
    public PatchPane(VirtualDeviceFX virtualDeviceFX) {
        this.allKeys = new ArrayList<>();
        this.allVals = new ArrayList<>();
        this.showedKey = new ArrayList<>();
        this.showedVal = new ArrayList<>();
        this.virtualDeviceFX = virtualDeviceFX;
        invalidAreaService = new InvalidAreaService<>(this);
        initColorProperties();
        focus = Val.flatMap(sceneProperty(), Scene::windowProperty).flatMap(Window::focusedProperty);
        // Losing window focus detaches every grid and label handler, so pointer and key input
        // stop. Regaining focus re-registers the set that fits the current selection mode.
        focus.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue) {
                resumeGridPointerEventHandler();
                resumeLabelPointerEventHandler();
            } else {
                removeGridPointerEventHandler();
                removeLabelPointerEventHandler();
            }
        });
        mainComponent = new CenterComponent();
        mainComponent.setRealtimeEnabled(false);
        leftComponent = new FlowVirtualDeviceFXComponent(virtualDeviceFX);
        topComponent = new FlowVirtualDeviceFXComponent(virtualDeviceFX);
        testMode = new TestMode<>(this);
        //Services
        internalPatchService = new InternalPatchService<>(this);
        patchStrategy = new StandardPatchStrategy<>();
        multiSelectionService = new MultiSelectionService<>();
        multiSelectionService.setPatchPane(this);

        // These changes are painted on the foreground canvases, so a foreground redraw is enough:
        // selection, 4-wire mode, patch states, and the highlight maps and switches.
        InvalidationListener requireCanvasRedraw = observable -> updateForeground();

        multiSelectionService.getSelected().addListener(requireCanvasRedraw);
        multiSelectionService.enable4WProperty().addListener(requireCanvasRedraw);
        internalPatchService.getPatches().addListener(requireCanvasRedraw);
        selectedColToColorMap.addListener(requireCanvasRedraw);
        selectedLabelLeftToColorMap.addListener(requireCanvasRedraw);
        selectedLabelTopToColorMap.addListener(requireCanvasRedraw);
        enableColSelection.addListener(requireCanvasRedraw);
        enableLeftLabelSelection.addListener(requireCanvasRedraw);
        enableTopLabelSelection.addListener(requireCanvasRedraw);
        // Turning column selection on hides the pointer and clears any patch tool. In both
        // directions the handlers are re-registered, so the grid swaps between the standard patch
        // handlers and the selection ones.
        enableColSelection.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                pointerXPos.set(-1);
                pointerYPos.set(-1);
                multiSelectionService.clearTool();
            }
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        //Services
        patchPaneLabelManager = new PatchPaneLabelManager<>();
        controls = new PatchPaneControlsPane<>(this);

        //Init graphic
        startColShowed.addListener((InvalidationListener) observable -> updateBackground());
        startRowShowed.addListener((InvalidationListener) observable -> updateBackground());
        controls.userSystemLabel().addListener((InvalidationListener) observable -> updateBackground());
        leftComponent.heightProperty().addListener((InvalidationListener) observable -> updateBackground());
        topComponent.widthProperty().addListener((InvalidationListener) observable -> updateBackground());
        mainComponent.widthProperty().addListener((InvalidationListener) observable -> updateBackground());
        mainComponent.heightProperty().addListener((InvalidationListener) observable -> updateBackground());
    }

    public InvalidAreaService<K, V> getInvalidAreaService() {
        return invalidAreaService;
    }

    public ObservableMap<K, ObjectProperty<Color>> getSelectedColToColorMap() {
        return selectedColToColorMap;
    }

    private boolean isEnableColSelection() {
        return enableColSelection.get();
    }

    public SimpleBooleanProperty enableColSelectionProperty() {
        return enableColSelection;
    }

    public ObservableMap<K, ObjectProperty<Color>> getSelectedLabelTopToColorMap() {
        return selectedLabelTopToColorMap;
    }

    public ObservableMap<V, ObjectProperty<Color>> getSelectedLabelLeftToColorMap() {
        return selectedLabelLeftToColorMap;
    }

    private boolean isEnableLeftLabelSelection() {
        return enableLeftLabelSelection.get();
    }

    public SimpleBooleanProperty enableLeftLabelSelectionProperty() {
        return enableLeftLabelSelection;
    }

    private boolean isEnableTopLabelSelection() {
        return enableTopLabelSelection.get();
    }

    public SimpleBooleanProperty enableTopLabelSelectionProperty() {
        return enableTopLabelSelection;
    }

    /**
     * A replacement service affects later clicks only; existing entries in the highlight maps are
     * left as they are.
     */
    public void setColSelectionService(SelectionService<K> colSelectionService) {
        this.colSelectionService = colSelectionService;
    }

    public void setTopLabelSelectionService(SelectionService<K> topLabelSelectionService) {
        this.topLabelSelectionService = topLabelSelectionService;
    }

    public void setLeftLabelSelectionService(SelectionService<V> leftLabelSelectionService) {
        this.leftLabelSelectionService = leftLabelSelectionService;
    }

    /*default*/ List<K> getAllKeys() {
        return allKeys;
    }

    /*default*/ List<V> getAllVals() {
        return allVals;
    }

    public MultiSelectionService<K, V> getMultiSelectionService() {
        return multiSelectionService;
    }

    /**
     * Sets a patchPaneConstant into the PatchPane in order to change its graphic values
     *
     * @param patchPaneConstant
     */
    public void setPatchPaneConstant(PatchPaneConstant patchPaneConstant) {
        this.patchPaneConstant = patchPaneConstant;
    }

    /**
     * This property indicates the index of the first output channel (column) shown in the grid of the PatchPane
     *
     * @return int indicating the absolute output position
     */
    public int getStartColShowed() {
        return startColShowed.get();
    }

    /**
     * This property indicates the index of the first output channel (column) shown in the grid of the PatchPane
     *
     * @return SimpleIntegerProperty indicating the absolute output position
     */
    public SimpleIntegerProperty startColShowedProperty() {
        return startColShowed;
    }

    /**
     * This property indicates the index of the first input channel (row) shown in the grid of the PatchPane
     *
     * @return int indicating the absolute input position
     */
    public int getStartRowShowed() {
        return startRowShowed.get();
    }

    /**
     * This property indicates the index of the first input channel (row) shown in the grid of the PatchPane
     *
     * @return SimpleIntegerProperty indicating the absolute input position
     */
    public SimpleIntegerProperty startRowShowedProperty() {
        return startRowShowed;
    }

    /**
     * List containing the current subset of all the output channels actually visible in the patch pane
     */
    public List<K> getShowedKey() {
        return showedKey;
    }

    /**
     * List containing the current subset of all the input channels actually visible in the patch pane
     */
    public List<V> getShowedVal() {
        return showedVal;
    }

    /**
     * List containing the whole set of output channels of the patch pane
     */
    public List<K> getAllKey() {
        return allKeys;
    }

    /**
     * List containing the whole set of input channels of the patch pane
     */
    public List<V> getAllVal() {
        return allVals;
    }

    /**
     * The list of output channels and input channels actually showed are set in this method
     *
     * @param showedKey - List containing the current subset of all the output channels actually visible in the patch pane
     * @param showedVal - List containing the current subset of all the input channels actually visible in the patch pane
     * @Note - This method can be called only after calling init method
     */
    public void setShowedKeyVal(List<K> showedKey, List<V> showedVal) {
        // The arguments are copied into the pane's own lists, so later edits to the caller's lists
        // do not reach the grid until this is called again.
        this.showedKey.clear();
        this.showedVal.clear();
        this.showedKey.addAll(showedKey);
        this.showedVal.addAll(showedVal);
        // Resets the window to the first column when the current start plus the drawn width
        // reaches the new size. For example, with COL_COUNT 16, start 10 and 40 keys, 10 + 32 = 42
        // ≥ 40, so the window starts at 0. COL_COUNT is unboxed here, so a call before init throws
        // a NullPointerException.
        if (startColShowed.get() + 2 * COL_COUNT >= showedKey.size()) {
            startColShowed.setValue(0);
        }
        if (startRowShowed.get() + 2 * ROW_COUNT >= showedVal.size()) {
            startRowShowed.setValue(0);
        }
        // refreshGridShape sets container constraint index 1, which exists only after initNodes
        // has added it.
        refreshGridShape();
    }

    /**
     * The lists of output channels and input channels available in the patch pane are set in this method
     *
     * @param keyList - List containing the whole set of output channels of the patch pane
     * @param valList - List containing the whole set of input channels of the patch pane
     */
    public void setAllKeyVal(List<K> keyList, List<V> valList) {
        // Replaces the full lists only: nothing is redrawn and the showed lists stay as they were.
        allKeys.clear();
        allVals.clear();
        allKeys.addAll(keyList);
        allVals.addAll(valList);
    }

    public void setPortRoutingShowInMatrixMenu(PortRoutingContextMenu portRoutingShowInMatrixMenu) {
        this.portRoutingShowInMatrixMenu = portRoutingShowInMatrixMenu;
    }

    /**
     * @param rowCount          - Rows number in the patchpane grid
     * @param colCount          - Columns number in the patchpane grid
     * @param keyToHeader       - Function that provides to the patchpane the right header for each output channel
     * @param valToHeader       - Function that provides to the patchpane the right header for each input channel
     * @param keyToSystemHeader - Function that provides to the patchpane the right system header for each output channel
     * @param valToSystemHeader - Function that provides to the patchpane the right system header for each input channel
     * @param keyToTitleHeader  - Function that provides to the patchpane the right title for each output channel
     * @param valToTitleHeader  - Function that provides to the patchpane the right title for each input channel
     * @param setUserKey        - Function that lets the patchpane set the user label of each output channel
     * @param setUserVal        - Function that lets the patchpane set the user label of each input channel
     */
    public void init(Integer rowCount, Integer colCount,
                     Function<K, ObservableStringValue> keyToHeader, Function<V, ObservableStringValue> valToHeader,
                     Function<K, ObservableStringValue> keyToSystemHeader, Function<V, ObservableStringValue> valToSystemHeader,
                     Function<K, ObservableStringValue> keyToTitleHeader, Function<V, ObservableStringValue> valToTitleHeader,
                     BiConsumer<K, String> setUserKey, BiConsumer<V, String> setUserVal) {
        // The counts and label functions are stored first, because initCanvas sizes the label
        // pools from the counts and initNodes builds the layout, handlers and menus from them.
        ROW_COUNT = rowCount;
        COL_COUNT = colCount;
        patchPaneLabelManager.setFunctions(keyToHeader, valToHeader, keyToSystemHeader, valToSystemHeader, keyToTitleHeader, valToTitleHeader, setUserKey, setUserVal);
        initCanvas();
        initNodes();
    }

    /**
     * Number of rows in the patchpane grid
     *
     * @return Integer
     */
    /*default*/ Integer getRowsCount() {
        return ROW_COUNT;
    }

    /**
     * Number of columns in the patchpane grid
     *
     * @return Integer
     */
    /*default*/ Integer getColsCount() {
        return COL_COUNT;
    }

    private void initCanvas() {
        topDrawableTextsMap = new HashMap<>();
        // Two texts per count, so the pool covers the drawn width of 2×COL_COUNT columns. Slots
        // keep their positions; rebindColLabels only changes which key each one shows.
        topDrawableTexts = new KeyDrawableText[COL_COUNT * 2];
        for (int i = 0; i < topDrawableTexts.length; i++) {
            KeyDrawableText<K, V> drawableText = new KeyDrawableText<>(this);
            topDrawableTexts[i] = drawableText;
            //20 is the size in pixels of a grid cell
            drawableText.setX(20 * (i + 0.5));
            // The text is rotated −90° to read vertically. Its x of 20×(i+0.5) puts its centre
            // mid-column, e.g. slot 3 at 70 px.
            drawableText.setY(patchPaneConstant.PORT_LABEL_SIZE + 0.5 * patchPaneConstant.FREE_SPACE);
            drawableText.setRotate(-90);
        }
        leftDrawableTextsMap = new HashMap<>();
        leftDrawableTexts = new ValDrawableText[ROW_COUNT * 2];
        for (int i = 0; i < leftDrawableTexts.length; i++) {
            ValDrawableText<K, V> drawableText = new ValDrawableText<>(this);
            leftDrawableTexts[i] = drawableText;
            // Left labels are not rotated and sit at the same inset into their strip; y centres
            // row i, e.g. row 2 at 50 px.
            drawableText.setX(patchPaneConstant.PORT_LABEL_SIZE + 0.5 * patchPaneConstant.FREE_SPACE);
            drawableText.setY(20 * (i + 0.5));
        }

        // Background layers, in call order: base fill, guide checkerboard, grid lines, then
        // invalid areas, so the invalid-area fills cover the lines.
        mainComponent.getBackgroundCanvas().addElements(new CustomDrawableElement() {

            @Override
            protected void drawElement(GraphicsContext gc) {
                drawMainBackground(gc);
                drawMainGuides(gc);
                drawMainGrid(gc);
                drawInvalidAreas(gc);
            }
        });
        leftComponent.getBackgroundCanvas().addElements(new CustomDrawableElement() {

            @Override
            protected void drawElement(GraphicsContext gc) {
                drawLeftBackground(gc);
                drawLeftGuides(gc);
                drawLeftGrid(gc);
            }
        });
        topComponent.getBackgroundCanvas().addElements(new CustomDrawableElement() {

            @Override
            protected void drawElement(GraphicsContext gc) {
                drawTopBackground(gc);
                drawTopGuides(gc);
                drawTopGrid(gc);
            }
        });
        // The label texts are background elements of the strips, so requestBackgroundRefresh, run
        // from updateBackground after rebinding, redraws them.
        topComponent.getBackgroundCanvas().addElements(topDrawableTexts);
        leftComponent.getBackgroundCanvas().addElements(leftDrawableTexts);

        // Bold 16-pt Arial, centred horizontally and vertically, is set on the main foreground
        // context for patch text and the selection counter.
        Font boldFont = FontManager.getFont("Arial", FontWeight.EXTRA_BOLD, 16);
        final GraphicsContext graphicsContext2D = mainComponent.getForegroundCanvas().getGraphicsContext2D();
        graphicsContext2D.setFont(boldFont);
        graphicsContext2D.setTextAlign(TextAlignment.CENTER);
        graphicsContext2D.setTextBaseline(VPos.CENTER);
        // Foreground order: patch squares, pointer crosshair and counter, the in-progress
        // selection, and the column tints when column selection is on.
        mainComponent.getForegroundCanvas().addElements(new CustomDrawableElement() {

            @Override
            protected void drawElement(GraphicsContext gc) {
                drawPatches(gc);
                drawMainVHLinesAndPtr(gc);
                drawTempSelected(gc);
                if (isEnableColSelection()) {
                    drawMainColSelection(gc);
                }
            }
        });
        leftComponent.getForegroundCanvas().addElements(new CustomDrawableElement() {

            @Override
            protected void drawElement(GraphicsContext gc) {
                drawLeftVHLinesAndPtr(gc);
                if (isEnableLeftLabelSelection()) {
                    drawLeftLabelSelection(gc);
                }
            }
        });
        topComponent.getForegroundCanvas().addElements(new CustomDrawableElement() {

            @Override
            protected void drawElement(GraphicsContext gc) {
                drawTopVHLinesAndPtr(gc);
                if (isEnableTopLabelSelection()) {
                    drawTopLabelSelection(gc);
                }
            }
        });
    }

    /**
     * showVal.size() and showedKey.size() are read once as plain ints, so these bindings follow
     * zoom only and must be rebuilt whenever the showed lists change. With ROW_COUNT 16 and 100
     * rows, the max is 100 − 16 = 84 at zoom 1 and 100 − 32 = 68 at zoom 0.5.
     */
    private void refreshGridShape() {
        scrollRight.getScrollBar().maxProperty().unbind();
        scrollBottom.getScrollBar().maxProperty().unbind();
        scrollRight.getScrollBar().maxProperty().bind(Bindings.max(Bindings.subtract(showedVal.size(), Bindings.divide(ROW_COUNT, zoom)), 0));
        scrollBottom.getScrollBar().maxProperty().bind(Bindings.max(Bindings.subtract(showedKey.size(), Bindings.divide(COL_COUNT, zoom)), 0));
        scrollRight.getScrollBar().setUnitIncrement(1);
        scrollRight.getScrollBar().setBlockIncrement(1);
        scrollRight.visibleProperty().unbind();
        // The bar shows only when rows exceed those in view. With ROW_COUNT 16 at zoom 0.5, 30
        // rows give 30 > 32, which is false, so it is hidden.
        scrollRight.visibleProperty().bind(Bindings.greaterThan(showedVal.size(), Bindings.divide(ROW_COUNT, zoom)));
        scrollBottom.getScrollBar().setUnitIncrement(1);
        scrollBottom.getScrollBar().setBlockIncrement(1);
        scrollBottom.visibleProperty().unbind();
        scrollBottom.visibleProperty().bind(Bindings.greaterThan(showedKey.size(), Bindings.divide(COL_COUNT, zoom)));
        resetConstraint();
        updateBackground();
        // Preferred sizes cover the drawn window, capped by the list length; COL_COUNT 16 with 10
        // keys gives a width of 200 px.
        mainComponent.setPrefWidth(20 * Math.min(COL_COUNT * 2, showedKey.size()));
        mainComponent.setPrefHeight(20 * Math.min(ROW_COUNT * 2, showedVal.size()));
        leftComponent.setPrefWidth(patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE);
        leftComponent.setPrefHeight(20 * Math.min(ROW_COUNT * 2, showedVal.size()));
        topComponent.setPrefWidth(20 * Math.min(COL_COUNT * 2, showedKey.size()));
        topComponent.setPrefHeight(patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE);
    }

    /*default*/ CenterComponent getMainComponent() {
        return mainComponent;
    }

    /*default*/ FlowComponent getTopComponent() {
        return topComponent;
    }

    /*default*/ FlowComponent getLeftComponent() {
        return leftComponent;
    }

    /*default*/ PatchPaneConstant getPatchPaneConstant() {
        return patchPaneConstant;
    }

    private void drawMainBackground(GraphicsContext gc) {
        gc.setFill(backFill);
        // Covers the whole drawn window of 2×COL_COUNT by 2×ROW_COUNT cells, whatever the list
        // sizes.
        gc.fillRect(0, 0, COL_COUNT * 2 * 20, ROW_COUNT * 2 * 20);
    }

    private void drawMainGuides(GraphicsContext gc) {
        gc.setFill(darkerBackFill);
        // One block more than fits the drawn width, because blocks shift left by the start offset
        // and the extra one fills the right edge.
        for (int i = 0; i < (COL_COUNT * 2 / guideSize) + 1; i++) {
            for (int j = 0; j < (ROW_COUNT * 2) / guideSize + 1; j++) {
                // The four branches together shade block (i, j) when i + j + startColShowed/8 +
                // startRowShowed/8 is even. The checkerboard is therefore anchored to absolute
                // data indices and keeps its pattern as the window moves.
                if ((startColShowed.get() / guideSize) % 2 == 0 && (startRowShowed.get() / guideSize) % 2 == 0
                        && ((i % 2 == 0 && j % 2 == 0) || (i % 2 == 1 && j % 2 == 1))) {
                    // Blocks shift left by startColShowed mod 8 cells, so they scroll one cell at
                    // a time. For start 10, 10/8 = 1 is odd and 10 mod 8 = 2, so block i begins at
                    // (8i − 2)×20 px and the first at −40 px.
                    gc.fillRect((i * guideSize - startColShowed.get() % guideSize) * 20,
                            (j * guideSize - startRowShowed.get() % guideSize) * 20, guideSize * 20, guideSize * 20);
                }
                if ((startColShowed.get() / guideSize) % 2 == 1 && (startRowShowed.get() / guideSize) % 2 == 1
                        && ((i % 2 == 0 && j % 2 == 0) || (i % 2 == 1 && j % 2 == 1))) {
                    gc.fillRect((i * guideSize - startColShowed.get() % guideSize) * 20,
                            (j * guideSize - startRowShowed.get() % guideSize) * 20, guideSize * 20, guideSize * 20);
                }
                if ((startColShowed.get() / guideSize) % 2 == 0 && (startRowShowed.get() / guideSize) % 2 == 1
                        && ((i % 2 == 0 && j % 2 == 1) || (i % 2 == 1 && j % 2 == 0))) {
                    gc.fillRect((i * guideSize - startColShowed.get() % guideSize) * 20,
                            (j * guideSize - startRowShowed.get() % guideSize) * 20, guideSize * 20, guideSize * 20);
                }
                if ((startColShowed.get() / guideSize) % 2 == 1 && (startRowShowed.get() / guideSize) % 2 == 0
                        && ((i % 2 == 1 && j % 2 == 0) || (i % 2 == 0 && j % 2 == 1))) {
                    gc.fillRect((i * guideSize - startColShowed.get() % guideSize) * 20,
                            (j * guideSize - startRowShowed.get() % guideSize) * 20, guideSize * 20, guideSize * 20);
                }
            }
        }
    }

    private void drawMainGrid(GraphicsContext gc) {
        gc.setStroke(strokeFill);
        // 2×COUNT + 1 lines per axis, so both outer edges of the drawn window get a line.
        for (int i = 0; i < COL_COUNT * 2 + 1; i++) {
            gc.strokeLine(i * 20, 0, i * 20, 20 * ROW_COUNT * 2);
        }
        for (int j = 0; j < ROW_COUNT * 2 + 1; j++) {
            gc.strokeLine(0, j * 20, COL_COUNT * 20 * 2, j * 20);
        }
    }

    /**
     * Each area spans its start and end keys in either order. A start key at drawn column 5 and an
     * end key at column 2 give minx 2 and a width of 4 cells (80 px). Keys are located with
     * indexOf and shifted by the window start, so areas move with scrolling.
     */
    private void drawInvalidAreas(GraphicsContext gc) {
        final Set<InvalidArea<K, V>> invalidAreaSet = invalidAreaService.getInvalidAreaSet();
        for (InvalidArea<K, V> area : invalidAreaSet) {
            gc.setFill(area.getAreaColor());

            final int x1 = showedKey.indexOf(area.getStartKey()) - startColShowed.get();
            final int x2 = showedKey.indexOf(area.getEndKey()) - startColShowed.get();

            final V startVal = area.getStartVal();
            final V endVal = area.getEndVal();
            // If either end val is null the area has no row bounds of its own, and y runs from row
            // 0 to the fixed index 1024.
            int y1 = 0;
            int y2 = 1024;
            if (startVal != null && endVal != null) {
                y1 = showedVal.indexOf(startVal) - startRowShowed.get();
                y2 = showedVal.indexOf(endVal) - startRowShowed.get();
            }
            final int minx = Math.min(x1, x2);
            final int miny = Math.min(y1, y2);
            final int diffx = Math.max(x1, x2) - minx;
            final int diffy = Math.max(y1, y2) - miny;
            gc.fillRect(minx * 20, miny * 20, diffx * 20 + 20, diffy * 20 + 20);
            // minx is −1 when the leftmost key sits just left of the window, or when the window
            // starts at 0 and the key is not in showedKey; no message is written then.
            if (minx != -1) {
                final String message = area.getMessage();
                if (!message.isBlank()) {
                    addDisableMessage(gc, minx, message);
                }
            }
        }
    }

    /**
     * Writes the message once per 16 drawn rows. numRows is min(2×ROW_COUNT, rows shown);
     * ROW_COUNT 16 with 100 rows gives 32, so numMsg is 2, placed at y 320 and 640 px. Fewer than
     * 16 rows gives no message.
     */
    protected void addDisableMessage(GraphicsContext gc, int theCol, String message) {
        int TWO_SQUARES = 16; // 2x8
        int numRows = Math.min(getRowsCount() * 2, showedVal.size());
        int numMsg = Math.floorDiv(numRows, TWO_SQUARES);
        for (int i = 0; i < numMsg; i++) {
            // Translating to 0.75 of a cell into the column and rotating 270° makes the text run
            // upward along the column. save/restore keeps that transform, font and orange fill out
            // of later drawing.
            gc.save();
            gc.setFill(ColorManager.orange);
            gc.setFont(FontManager.getFont("Arial", TWO_SQUARES));
            int offset = i * TWO_SQUARES * 20;
            gc.translate((theCol + 0.75) * 20, 320 + offset);
            gc.rotate(270);
            gc.fillText(message, 0, 0);
            gc.restore();
        }
    }

    private void drawPatches(GraphicsContext gc) {
        // Each patch's fill comes from its state; DISABLED uses the CSS-derived disabledFill.
        internalPatchService.getPatches().forEach((key, value) -> {
            PatchState.State state = value.getState();
            switch (state) {
                case TEST_PATCH -> gc.setFill(ColorManager.orange);
                case ENABLED -> gc.setFill(ColorManager.green);
                case CUSTOM -> gc.setFill(ColorManager.lightBlue);
                case ERROR -> gc.setFill(ColorManager.red);
                case WAIT -> gc.setFill(ColorManager.yellow);
                case DISABLED -> gc.setFill(disabledFill);
                case LOCKED -> gc.setFill(ColorManager.black);
            }
            // Cells are found with indexOf in the showed lists and shifted by the window start, so
            // a patch outside the window gets coordinates off the canvas.
            int x = showedKey.indexOf(key.getKey()) - startColShowed.get();
            int y = showedVal.indexOf(key.getValue()) - startRowShowed.get();
            // LOCKED cells get an 18 px square (1 px inset) with a 14 px lock image on it. Other
            // states get a 14 px square inset 3 px, which leaves the grid lines visible.
            if (state == PatchState.State.LOCKED) {
                gc.fillRect(x * 20 + 1, y * 20 + 1, 18, 18);
                gc.drawImage(lockImage, x * 20 + 3, y * 20 + 3, 14, 14);
            } else {
                gc.fillRect(x * 20 + 3, y * 20 + 3, 14, 14);
            }
            String text = value.getText();
            // Non-empty patch text is drawn in white at the cell centre (x×20+10, y×20+10).
            if (!text.isEmpty()) {
                gc.setFill(ColorManager.white);
                gc.fillText(text, x * 20 + 10, y * 20 + 10);
            }
        });
    }

    /**
     * Shades the pointer column from the top down to the pointer row and the pointer row from the
     * left up to the pointer column, then fills the pointer cell in light blue. When both
     * positions are −1 nothing is shaded.
     */
    private void drawMainVHLinesAndPtr(GraphicsContext gc) {
        final Integer pointerYPosValue = pointerYPos.getValue();
        final Integer pointerXPosValue = pointerXPos.getValue();
        gc.setFill(ColorManager.transparentLightGray);
        if (pointerYPosValue >= 0) {
            gc.fillRect(pointerXPosValue * 20, 0, 20, pointerYPosValue * 20);
        }
        if (pointerXPosValue >= 0) {
            gc.fillRect(0, pointerYPosValue * 20, pointerXPosValue * 20, 20);
        }
        if (pointerXPosValue >= 0 && pointerYPosValue >= 0) {
            gc.setFill(ColorManager.transparentLightBlue);
            gc.fillRect(pointerXPosValue * 20, pointerYPosValue * 20, 20, 20);
        }
        // With more than one selected cell a counter is drawn half a cell above and right of the
        // pointer cell: "4W-6" in yellow or "6" in white. On row 0 it moves to y 30, below the top
        // row. In 4-wire mode on column 0 its x becomes 20.
        if (multiSelectionService.getSelected().size() > 1) {
            gc.setFill(Color.WHITE);
            if (multiSelectionService.is4WireActive()) {
                gc.setFill(Color.YELLOW);
            }
            if (pointerYPosValue != 0) {
                if (multiSelectionService.is4WireActive()) {
                    if (pointerXPosValue != 0) {
                        gc.fillText(String.format("4W-%d", multiSelectionService.getSelected().size()),
                                pointerXPosValue * 20 + 10, pointerYPosValue * 20 - 10);
                    } else {
                        gc.fillText(String.format("4W-%d", multiSelectionService.getSelected().size()), 20,
                                pointerYPosValue * 20 - 10);
                    }
                } else {
                    gc.fillText(String.format("%d", multiSelectionService.getSelected().size()),
                            pointerXPosValue * 20 + 10, pointerYPosValue * 20 - 10);
                }
            } else {
                if (multiSelectionService.is4WireActive()) {
                    if (pointerXPosValue != 0) {
                        gc.fillText(String.format("4W-%d", multiSelectionService.getSelected().size()),
                                pointerXPosValue * 20 + 10, 30);
                    } else {
                        gc.fillText(String.format("4W-%d", multiSelectionService.getSelected().size()), 20, 30);
                    }
                } else {
                    gc.fillText(String.format("%d", multiSelectionService.getSelected().size()),
                            pointerXPosValue * 20 + 10, 30);
                }
            }
        } else if (multiSelectionService.is4WireActive()) {
            gc.setFill(Color.YELLOW);
            if (pointerYPosValue != 0) {
                if (pointerXPosValue != 0) {
                    gc.fillText("4W", pointerXPosValue * 20 + 10, pointerYPosValue * 20 - 10);
                } else {
                    gc.fillText("4W", 13, pointerYPosValue * 20 - 10);
                }
            } else {
                if (pointerXPosValue != 0) {
                    gc.fillText("4W", pointerXPosValue * 20 + 10, 30);
                } else {
                    gc.fillText("4W", 13, 30);
                }
            }
        }
    }

    private void drawTempSelected(GraphicsContext gc) {
        gc.setFill(ColorManager.transparentDarkerGray);
        // Selected pairs hold absolute (column, row) indices into the showed lists. Subtracting
        // the window start gives the drawn cell, which gets a 14 px darker square matching the
        // patch inset.
        multiSelectionService.getSelected().forEach(pair -> {
            int x = pair.getKey() - startColShowed.get();
            int y = pair.getValue() - startRowShowed.get();
            gc.fillRect(x * 20 + 3, y * 20 + 3, 14, 14);
        });
    }

    private void drawMainColSelection(GraphicsContext gc) {
        // Each shown key gets a full-height column tint at 40% opacity: its colour from
        // selectedColToColorMap, or else the device's none-parameters colour. Keys outside the
        // window are painted at coordinates off the canvas.
        showedKey.forEach(k -> {
            if (selectedColToColorMap.containsKey(k)) {
                Color color = selectedColToColorMap.get(k).get();
                color = color.deriveColor(1, 1, 1, .4);
                gc.setFill(color);
            } else {
                Color color = virtualDeviceFX.getNoneParametersColor();
                color = color.deriveColor(1, 1, 1, .4);
                gc.setFill(color);
            }
            final int xApp = showedKey.indexOf(k) - startColShowed.get();
            final int x = 20 * xApp;
            final int w = 20;
            final int y = 0;
            final double h = mainComponent.getHeight();
            gc.fillRect(x, y, w, h);
        });
    }

    private void drawLeftBackground(GraphicsContext gc) {
        gc.setFill(backFill);
        // Fills only the FREE_SPACE band to the right of PORT_LABEL_SIZE, where the grid and
        // shading of this strip are drawn.
        gc.fillRect(patchPaneConstant.PORT_LABEL_SIZE, 0, patchPaneConstant.FREE_SPACE, ROW_COUNT * 2 * 20);
    }

    private void drawLeftGuides(GraphicsContext gc) {
        gc.setFill(darkerBackFill);
        // One 8-row band per guide block, shaded when its parity matches that of startRowShowed/8
        // and shifted up by startRowShowed mod 8 rows, as in drawMainGuides.
        for (int j = 0; j < (ROW_COUNT * 2) / guideSize + 1; j++) {
            if (j % 2 == 0 && (startRowShowed.get() / guideSize) % 2 == 0
                    || j % 2 == 1 && (startRowShowed.get() / guideSize) % 2 == 1) {
                gc.fillRect(patchPaneConstant.PORT_LABEL_SIZE, (j * guideSize - startRowShowed.get() % guideSize) * 20,
                        patchPaneConstant.FREE_SPACE, guideSize * 20);
            }
        }
    }

    private void drawLeftGrid(GraphicsContext gc) {
        gc.setStroke(strokeFill);
        // Horizontal lines across the FREE_SPACE band at each row, followed by its left and right
        // borders; the part left of PORT_LABEL_SIZE is not ruled.
        for (int j = 0; j < ROW_COUNT * 2 + 1; j++) {
            gc.strokeLine(patchPaneConstant.PORT_LABEL_SIZE, j * 20,
                    patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE, j * 20);
        }
        gc.strokeLine(patchPaneConstant.PORT_LABEL_SIZE, 0, patchPaneConstant.PORT_LABEL_SIZE, 2 * ROW_COUNT * 20);
        gc.strokeLine(patchPaneConstant.PORT_LABEL_SIZE + patchPaneConstant.FREE_SPACE, 0,
                patchPaneConstant.PORT_LABEL_SIZE + patchPaneConstant.FREE_SPACE, 2 * ROW_COUNT * 20);
    }

    private void drawLeftVHLinesAndPtr(GraphicsContext gc) {
        final Integer pointerYPosValue = pointerYPos.getValue();
        final Integer pointerXPosValue = pointerXPos.getValue();
        gc.setFill(ColorManager.transparentLightGray);
        // Continues the pointer row's shading into the label band beside it. The check is on the
        // column value, as for the row strip in drawMainVHLinesAndPtr.
        if (pointerXPosValue >= 0) {
            gc.fillRect(patchPaneConstant.PORT_LABEL_SIZE, pointerYPosValue * 20, patchPaneConstant.FREE_SPACE, 20);
        }
    }

    private void drawLeftLabelSelection(GraphicsContext gc) {
        // Each shown val gets a 40% tint of its label colour, or else of the device's
        // none-parameters colour, across the FREE_SPACE band at its drawn row.
        showedVal.forEach(k -> {
            final boolean contains = selectedLabelLeftToColorMap.containsKey(k);
            if (contains) {
                Color color = selectedLabelLeftToColorMap.get(k).get();
                color = color.deriveColor(1, 1, 1, .4);
                gc.setFill(color);
            } else {
                Color color = virtualDeviceFX.getNoneParametersColor();
                color = color.deriveColor(1, 1, 1, .4);
                gc.setFill(color);
            }
            final int yApp = showedVal.indexOf(k) - startRowShowed.get();
            final int x = patchPaneConstant.PORT_LABEL_SIZE;
            final int w = patchPaneConstant.FREE_SPACE;
            final int y = 20 * yApp;
            final int h = 20;
            gc.fillRect(x, y, w, h);
        });
    }

    private void drawTopBackground(GraphicsContext gc) {
        gc.setFill(backFill);
        // Fills only the FREE_SPACE band below PORT_LABEL_SIZE, across the full drawn width.
        gc.fillRect(0, patchPaneConstant.PORT_LABEL_SIZE, COL_COUNT * 2 * 20, patchPaneConstant.FREE_SPACE);
    }

    private void drawTopGuides(GraphicsContext gc) {
        gc.setFill(darkerBackFill);
        // Vertical counterpart of drawLeftGuides: 8-column bands chosen by the parity of
        // startColShowed/8 and shifted left by startColShowed mod 8 columns.
        for (int i = 0; i < (COL_COUNT * 2) / guideSize + 1; i++) {
            if (i % 2 == 0 && (startColShowed.get() / guideSize) % 2 == 0
                    || i % 2 == 1 && (startColShowed.get() / guideSize) % 2 == 1) {
                gc.fillRect((i * guideSize - startColShowed.get() % guideSize) * 20,
                        patchPaneConstant.PORT_LABEL_SIZE, guideSize * 20, patchPaneConstant.FREE_SPACE);
            }
        }
    }

    private void drawTopGrid(GraphicsContext gc) {
        gc.setStroke(strokeFill);
        // Vertical lines at each column inside the FREE_SPACE band, followed by its top and bottom
        // borders.
        for (int i = 0; i < COL_COUNT * 2 + 1; i++) {
            gc.strokeLine(i * 20, patchPaneConstant.PORT_LABEL_SIZE, i * 20,
                    patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE);
        }
        gc.strokeLine(0, patchPaneConstant.PORT_LABEL_SIZE, 2 * COL_COUNT * 20, patchPaneConstant.PORT_LABEL_SIZE);
        gc.strokeLine(0, patchPaneConstant.PORT_LABEL_SIZE + patchPaneConstant.FREE_SPACE, 2 * COL_COUNT * 20,
                patchPaneConstant.PORT_LABEL_SIZE + patchPaneConstant.FREE_SPACE);
    }

    private void drawTopVHLinesAndPtr(GraphicsContext gc) {
        final Integer pointerYPosValue = pointerYPos.getValue();
        final Integer pointerXPosValue = pointerXPos.getValue();
        gc.setFill(ColorManager.transparentLightGray);
        // Continues the pointer column's shading into the top label band. The check is on the row
        // value, as for the column strip in the main grid.
        if (pointerYPosValue >= 0) {
            gc.fillRect(pointerXPosValue * 20, patchPaneConstant.PORT_LABEL_SIZE, 20,
                    patchPaneConstant.FREE_SPACE);
        }
    }

    private void drawTopLabelSelection(GraphicsContext gc) {
        // Each shown key gets a 40% tint of its top-label colour, or else of the device's
        // none-parameters colour, in the label band at its drawn column.
        showedKey.forEach(k -> {
            final boolean contains = selectedLabelTopToColorMap.containsKey(k);
            if (contains) {
                Color color = selectedLabelTopToColorMap.get(k).get();
                color = color.deriveColor(1, 1, 1, .4);
                gc.setFill(color);
            } else {
                Color color = virtualDeviceFX.getNoneParametersColor();
                color = color.deriveColor(1, 1, 1, .4);
                gc.setFill(color);
            }
            final int xApp = showedKey.indexOf(k) - startColShowed.get();
            final int y = patchPaneConstant.PORT_LABEL_SIZE;
            final int w = patchPaneConstant.FREE_SPACE;
            final int x = 20 * xApp;
            final int h = 20;
            gc.fillRect(x, y, h, w);
        });
    }

    private void showMultiSelectToolContextMenu() {
        // Handlers are detached so the pointer and selection stay put while the menu is open; the
        // menu's on-hidden cancel event re-attaches them.
        removeGridPointerEventHandler();
        removeLabelPointerEventHandler();
        // Screen position of the pointer cell's bottom-right corner. Cell (2, 3) maps local (60,
        // 80) through every ancestor transform, so zoom is included.
        final Point2D point2D = mainComponent.localToScreen((pointerXPos.get() + 1) * 20, (pointerYPos.get() + 1) * 20);
        final boolean pasteDisabled = PatchPaneClipboard.getInstance().isEmpty();
        for (MenuItem item : labelsFromClipboardItems) {
            item.setDisable(pasteDisabled);
        }
        // Focusing the first item lets arrow keys and Enter drive the menu at once. The lookup
        // runs after show, when the menu's skin is in place.
        multiselectContextToolMenu.show(stackGridPane, point2D.getX(), point2D.getY());
        ((Node) multiselectContextToolMenu.getSkin().getNode().lookupAll(".menu-item").iterator().next()).requestFocus();
    }

    private void showSinglePatchCustomContextMenu(K specialPathKey, V specialPathVal) {
        if (singlePatchCustomContextMenuFactory == null) {
            return;
        }
        // A new popup is built for each request, for the exact (key, val) under the pointer.
        singlePatchCustomContextMenu = singlePatchCustomContextMenuFactory.build(specialPathKey, specialPathVal);
        if (singlePatchCustomContextMenu == null) {
            return;
        }
        singlePatchCustomContextMenu.setAutoHide(true);
        singlePatchCustomContextMenu.setAutoFix(true);
        singlePatchCustomContextMenu.setHideOnEscape(true);
        // On hide the handlers come back and the field is cleared, so the enter/exit filters no
        // longer check this popup's focus.
        singlePatchCustomContextMenu.setOnHidden(event -> {
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
            singlePatchCustomContextMenu = null;
        });
        removeGridPointerEventHandler();
        removeLabelPointerEventHandler();
        final Point2D point2D = mainComponent.localToScreen((pointerXPos.get() + 1) * 20, (pointerYPos.get() + 1) * 20);
        // Shown against the scene's window rather than a node, 5 px left of the cell corner.
        singlePatchCustomContextMenu.show(stackGridPane.getScene().getWindow(), point2D.getX() - 5, point2D.getY());
    }

    /**
     * Opened for a TEST_PATCH cell, after requestCustomContextMenu has saved that cell in TestMode
     * for the commit/revert items.
     */
    private void showTestModeContextMenu() {
        removeGridPointerEventHandler();
        removeLabelPointerEventHandler();
        final Point2D point2D = mainComponent.localToScreen((pointerXPos.get() + 1) * 20, (pointerYPos.get() + 1) * 20);
        testModeContextToolMenu.show(stackGridPane, point2D.getX(), point2D.getY());
        ((Node) testModeContextToolMenu.getSkin().getNode().lookupAll(".menu-item").iterator().next()).requestFocus();
    }

    /**
     * Opened on right-click over a cell without a patch; it offers the 4-wire switch and square
     * patch-tool sizes.
     */
    private void showShortcutContextMenu() {
        removeGridPointerEventHandler();
        removeLabelPointerEventHandler();
        final Point2D point2D = mainComponent.localToScreen((pointerXPos.get() + 1) * 20, (pointerYPos.get() + 1) * 20);
        shortCutContextToolMenu.show(stackGridPane, point2D.getX(), point2D.getY());
        ((Node) shortCutContextToolMenu.getSkin().getNode().lookupAll(".menu-item").iterator().next()).requestFocus();
    }

    /**
     * Column-selection mode gets the include/exclude snapshot menu. Otherwise the patch/label menu
     * opens, with its paste item disabled while the clipboard is empty.
     */
    private void showMultiSelectContextMenu() {
        removeGridPointerEventHandler();
        removeLabelPointerEventHandler();
        final Point2D point2D = mainComponent.localToScreen((pointerXPos.get() + 1) * 20, (pointerYPos.get() + 1) * 20);
        if (isEnableColSelection()) {
            multiselectSnapshotMenu.show(stackGridPane, point2D.getX(), point2D.getY());
            ((Node) multiselectSnapshotMenu.getSkin().getNode().lookupAll(".menu-item").iterator().next()).requestFocus();
        } else {
            final boolean pasteDisabled = PatchPaneClipboard.getInstance().isEmpty();
            for (MenuItem item : labelsFromClipboardItems) {
                item.setDisable(pasteDisabled);
            }
            multiselectContextMenu.show(stackGridPane, point2D.getX(), point2D.getY());
            ((Node) multiselectContextMenu.getSkin().getNode().lookupAll(".menu-item").iterator().next()).requestFocus();
        }
    }

    /**
     * Rebinds the label pools to the current window before refreshing, then refreshes the
     * foregrounds too, because patch and pointer positions depend on the window start.
     */
    public void updateBackground() {
        rebindColLabels();
        rebindRowLabels();
        mainComponent.requestBackgroundRefresh();
        leftComponent.requestBackgroundRefresh();
        topComponent.requestBackgroundRefresh();
        updateForeground();
    }

    public void updateForeground() {
        mainComponent.requestForegroundRefresh();
        leftComponent.requestForegroundRefresh();
        topComponent.requestForegroundRefresh();
    }

    /**
     * Fixes the viewport cell (container row/column 1) at 20×COUNT px, half the drawn window, and
     * rebuilds gridPane with one 20 px row per drawn row and one column per drawn column.
     * ROW_COUNT 16 with 100 rows gives a 320 px viewport and 32 grid rows. List.set(1, …) needs
     * the constraints added in initNodes, or it throws IndexOutOfBoundsException.
     */
    private void resetConstraint() {
        container.getRowConstraints().set(1,
                new RowConstraints(20 * ROW_COUNT, 20 * ROW_COUNT, 20 * ROW_COUNT));
        container.getColumnConstraints().set(1,
                new ColumnConstraints(20 * COL_COUNT, 20 * COL_COUNT, 20 * COL_COUNT));
        for (int i = 0; i < Math.min(COL_COUNT * 2, showedKey.size()); i++) {
            new RowConstraints(20, 20, 20, Priority.NEVER, VPos.CENTER, false);
        }
        gridPane.getRowConstraints().clear();
        gridPane.getColumnConstraints().clear();
        for (int i = 0; i < Math.min(ROW_COUNT * 2, showedVal.size()); i++) {
            final RowConstraints rowConstraints = new RowConstraints(20, 20, 20, Priority.NEVER, VPos.CENTER,
                    false);
            gridPane.getRowConstraints().add(rowConstraints);
        }
        for (int i = 0; i < Math.min(COL_COUNT * 2, showedKey.size()); i++) {
            final ColumnConstraints columnConstraint = new ColumnConstraints(20, 20, 20, Priority.NEVER,
                    HPos.CENTER, false);
            gridPane.getColumnConstraints().add(columnConstraint);
        }
    }

    /**
     * Row under the mouse in the left strip: y/20 plus the window start, clamped into the showed
     * list. y 85 px at start 10 gives 4 + 10 = 14.
     */
    private int getValIdxFromMouseEventWithRotation(MouseEvent event) {
        int x = (int) (event.getY() / 20);
        x += startRowShowed.get();
        return Math.max(0, Math.min(x, getShowedVal().size() - 1));
    }

    /**
     * Column under the mouse in the top strip: x/20 plus the window start, clamped the same way.
     */
    private int getKeyIdxFromMouseEvent(MouseEvent event) {
        int y = (int) (event.getX() / 20);
        y += startColShowed.get();
        return Math.max(0, Math.min(y, getShowedKey().size() - 1));
    }

    private void initPointer() {
        // Converts the mouse position to a drawn cell and clamps it to the last showed index. x
        // 245 px gives column 12, which becomes 7 when there are only 8 keys.
        stdMousePointerEventHandler = event -> {
            int x = (int) (event.getX() / 20);
            if (pointerXPos.get() != x) {
                final int idx = Math.max(0, Math.min(x, getShowedKey().size() - 1));
                pointerXPos.setValue(idx);
            }
            int y = (int) (event.getY() / 20);
            if (pointerYPos.get() != y) {
                final int idx = Math.max(0, Math.min(y, getShowedVal().size() - 1));
                pointerYPos.setValue(idx);
            }
            // A real multi-selection is stopped when the pointer moves with neither the primary
            // button nor Shift held.
            if (!event.isPrimaryButtonDown() && !event.isShiftDown()) {
                if (multiSelectionService.isRealMultiselection()) {
                    multiSelectionService.stop();
                }
            }
        };
        pointerXPos.addListener((InvalidationListener) observable -> updateForeground());
        pointerYPos.addListener((InvalidationListener) observable -> updateForeground());

        // Pulls focus back to gridPane whenever it loses it, so the key filters below keep
        // receiving keys while the window is focused.
        gridPaneFocusListener = (observable, oldValue, newValue) -> {
            if (!newValue) {
                gridPane.requestFocus();
            }
        };

        // Arrow keys move the pointer inside the drawn window and shift the window one step at its
        // edges. Enter/Backspace patch and unpatch, Shift starts a selection, Tab turns the tool,
        // and Escape cancels. Each handled key is consumed.
        stdKeyPressedPointerEventHandler = event -> {
            if (event.getCode().equals(KeyCode.UP)) {
                event.consume();
                final int newValue = pointerYPos.get() - 1;
                if (newValue >= 0) {
                    pointerYPos.setValue(newValue);
                    // Scrolls the inner pane to follow the pointer with vvalue = pointer /
                    // (2×ROW_COUNT / zoom). ROW_COUNT 16, zoom 1 and pointer 8 give 8/32 = 0.25.
                    scrollPane.vvalueProperty().setValue(pointerYPos.get() / ((2 * ROW_COUNT) / zoom.get()));
                } else if (startRowShowed.get() > 0) {
                    startRowShowed.setValue(startRowShowed.get() - 1);
                }
            }
            if (event.getCode().equals(KeyCode.DOWN)) {
                event.consume();
                final int newValue = pointerYPos.get() + 1;
                // Inside the drawn rows (at most 2×ROW_COUNT, fewer for short lists) the pointer
                // moves. Past the last one the window moves down while rows remain, and vvalue 1
                // keeps the bottom in view.
                if (newValue < Math.min(ROW_COUNT * 2, showedVal.size())) {
                    pointerYPos.setValue(newValue);
                    scrollPane.vvalueProperty().setValue(pointerYPos.get() / ((2 * ROW_COUNT) / zoom.get()));
                } else if (startRowShowed.get() + 2 * ROW_COUNT < getShowedVal().size()) {
                    startRowShowed.setValue(startRowShowed.get() + 1);
                    scrollPane.vvalueProperty().setValue(1);
                }
            }
            if (event.getCode().equals(KeyCode.LEFT)) {
                event.consume();
                final int newValue = pointerXPos.get() - 1;
                if (newValue >= 0) {
                    pointerXPos.setValue(newValue);
                    // Same scheme as for rows: hvalue = pointer / (2×COL_COUNT / zoom), and the
                    // window shifts left at column 0.
                    scrollPane.hvalueProperty().setValue(pointerXPos.get() / ((2 * COL_COUNT) / zoom.get()));
                } else if (startColShowed.get() > 0) {
                    startColShowed.setValue(startColShowed.get() - 1);
                }
            }
            if (event.getCode().equals(KeyCode.RIGHT)) {
                event.consume();
                final int newValue = pointerXPos.get() + 1;
                if (newValue < Math.min(COL_COUNT * 2, showedKey.size())) {
                    pointerXPos.setValue(newValue);
                    scrollPane.hvalueProperty().setValue(pointerXPos.get() / ((2 * COL_COUNT) / zoom.get()));
                } else if (startColShowed.get() + 2 * COL_COUNT < getShowedKey().size()) {
                    startColShowed.setValue(startColShowed.get() + 1);
                    scrollPane.hvalueProperty().setValue(1);
                }
            }
            if (event.getCode().equals(KeyCode.ENTER)) {
                event.consume();
                // Enter is ignored while the ClickProtectionManager has clicks disabled.
                if (!isClickEnabled()) {
                    return;
                }
                // With an active tool, the tool applies the patch over its cells. Otherwise the
                // single cell at the pointer is patched, with absolute indices of pointer plus
                // window start. 4-wire mode selects the 4W variants, and update runs once
                // afterwards.
                if (multiSelectionService.isToolActive()) {
                    if (multiSelectionService.is4WireActive()) {
                        multiSelectionService.tool(patchStrategy::patch4W);
                    } else {
                        multiSelectionService.tool(patchStrategy::patch);
                    }
                    patchStrategy.update();
                } else {
                    final K key = getShowedKey().get(pointerXPos.get() + startColShowed.get());
                    final V val = getShowedVal().get(pointerYPos.get() + startRowShowed.get());
                    if (multiSelectionService.is4WireActive()) {
                        patchStrategy.patch4W(key, val);
                    } else {
                        patchStrategy.patch(key, val);
                    }
                    patchStrategy.update();
                }
            }

            // Backspace mirrors Enter but calls the unpatch variants.
            if (event.getCode() == KeyCode.BACK_SPACE) {
                event.consume();
                if (!isClickEnabled()) {
                    return;
                }
                if (multiSelectionService.isToolActive()) {
                    if (multiSelectionService.is4WireActive()) {
                        multiSelectionService.tool(patchStrategy::unpatch4W);
                    } else {
                        multiSelectionService.tool(patchStrategy::unpatch);
                    }
                    patchStrategy.update();
                } else {
                    final K key = getShowedKey().get(pointerXPos.get() + startColShowed.get());
                    final V val = getShowedVal().get(pointerYPos.get() + startRowShowed.get());
                    if (multiSelectionService.is4WireActive()) {
                        patchStrategy.unpatch4W(key, val);
                    } else {
                        patchStrategy.unpatch(key, val);
                    }
                    patchStrategy.update();
                }
            }
            if (event.getCode() == KeyCode.SHIFT) {
                event.consume();
                // Fires MULTI_SELECTION_START, the same event a primary press fires; releasing
                // Shift (stdKeyReleasedPointerEventHandler) then opens the menu for a real
                // multi-selection.
                Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_START));
            }
            if (event.getCode() == KeyCode.TAB) {
                event.consume();
                // Tab changes only the orientation of an active tool; without a tool it is
                // consumed and does nothing.
                if (multiSelectionService.isToolActive()) {
                    multiSelectionService.changeOrientation();
                }
            }
            if (event.getCode() == KeyCode.ESCAPE) {
                event.consume();
                // Escape turns off copy-sources and 4-wire mode, then clears the tool if one is
                // active, or else cancels the selection.
                multiSelectionService.setEnableCopySources(false);
                multiSelectionService.setEnable4W(false);
                if (multiSelectionService.isToolActive()) {
                    multiSelectionService.clearTool();
                } else {
                    Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL));
                }
            }
        };
        stdKeyReleasedPointerEventHandler = event -> {
            if (event.getCode() == KeyCode.SHIFT) {
                event.consume();
                if (multiSelectionService.isRealMultiselection()) {
                    showMultiSelectContextMenu();
                }
            }
        };
        stdMousePressedPointerEventHandler = event -> {
            // Presses are ignored while the pointer is hidden.
            if (!pointerPositionIsValid()) {
                return;
            }
            // With a tool active, a primary press applies the tool and any other button opens the
            // tool menu. Without a tool, primary starts a selection and secondary opens the
            // context menu that fits the cell.
            if (multiSelectionService.isToolActive()) {
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    if (!isClickEnabled()) {
                        return;
                    }
                    if (multiSelectionService.is4WireActive()) {
                        multiSelectionService.tool(patchStrategy::patch4W);
                    } else {
                        multiSelectionService.tool(patchStrategy::patch);
                    }
                    patchStrategy.update();
                } else {
                    showMultiSelectToolContextMenu();
                }
            } else {
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_START));
                }

                if (event.getButton().equals(MouseButton.SECONDARY)) {
                    requestCustomContextMenu();
                }
            }
        };

        leftLabelSelectionMousePressedPointerEventHandler = event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Left-strip clicks act on the val at the clicked row.
                final int valIdxFromMouseEvent = getValIdxFromMouseEventWithRotation(event);
                final V val = showedVal.get(valIdxFromMouseEvent);
                // Alt-click makes every shown row follow the clicked one. If the clicked row is
                // included, all shown rows are excluded; if not, all are included. A plain click
                // toggles only the clicked row.
                if (event.isAltDown()) {
                    boolean included = leftLabelSelectionService.isIncluded(val);
                    for (V v : showedVal) {
                        if (included) {
                            leftLabelSelectionService.exclude(v);
                        } else {
                            leftLabelSelectionService.include(v);
                        }
                    }
                } else {
                    leftLabelSelectionService.toggle(val);
                }
            }
        };
        // Top-strip counterpart of the left handler, acting on keys: Alt-click sets all shown keys
        // from the clicked key's state, and a plain click toggles one.
        topLabelSelectionMousePressedPointerEventHandler = event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                final int keyIdxFromMouseEvent = getKeyIdxFromMouseEvent(event);
                final K key = showedKey.get(keyIdxFromMouseEvent);
                if (event.isAltDown()) {
                    boolean included = topLabelSelectionService.isIncluded(key);
                    for (K k : showedKey) {
                        if (included) {
                            topLabelSelectionService.exclude(k);
                        } else {
                            topLabelSelectionService.include(k);
                        }
                    }
                } else {
                    topLabelSelectionService.toggle(key);
                }
            }
        };
        stdMouseReleasedPointerEventHandler = event -> {
            if (!pointerPositionIsValid()) {
                return;
            }
            // Release order: a real multi-selection without a tool opens its menu,
            // column-selection mode toggles the pointer's column, a secondary button opens the
            // port-routing menu if one is set, and any other release ends the selection by
            // toggling.
            if (multiSelectionService.isRealMultiselection()) {
                if (!multiSelectionService.isToolActive()) {
                    showMultiSelectContextMenu();
                }
            } else if (isEnableColSelection()) {
                Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_TOGGLE_SCOPE_COL));
            } else if (event.getButton().equals(MouseButton.SECONDARY)) {
                if (portRoutingShowInMatrixMenu != null) {
                    // The indices are passed in (row, column) order and counted from the drawn
                    // window.
                    portRoutingShowInMatrixMenu.setPortIndexes(getPointerYPos(), getPointerXPos());
                    portRoutingShowInMatrixMenu.show(stackGridPane, event.getScreenX(), event.getScreenY());
                }
            } else {
                Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_TOGGLE));
            }
        };

        // Leaving the grid detaches the handlers. Pointer and selection are cleared only when none
        // of the menus has focus, so a menu opening over the grid does not wipe the selection it
        // acts on.
        stackGridPane.addEventFilter(MouseEvent.MOUSE_EXITED, event -> {
            removeGridPointerEventHandler();
            if (!multiselectContextToolMenu.isFocused() && !multiselectContextMenu.isFocused()
                    && !testModeContextToolMenu.isFocused() && !shortCutContextToolMenu.isFocused()
                    && !multiselectSnapshotMenu.isFocused()) {
                if (singlePatchCustomContextMenu == null || !singlePatchCustomContextMenu.isFocused()) {
                    hidePointerAndSelection();
                }
            }
        });

        // Entering the grid re-attaches handlers and takes keyboard focus, unless a menu has
        // focus.
        stackGridPane.addEventFilter(MouseEvent.MOUSE_ENTERED, event -> {
            if (!multiselectContextToolMenu.isFocused() && !multiselectContextMenu.isFocused()
                    && !testModeContextToolMenu.isFocused() && !shortCutContextToolMenu.isFocused()
                    && !multiselectSnapshotMenu.isFocused()) {
                if (singlePatchCustomContextMenu == null || !singlePatchCustomContextMenu.isFocused()) {
                    resumeGridPointerEventHandler();
                    resumeLabelPointerEventHandler();
                    gridPane.requestFocus();
                }
            }
        });

        // The handlers below receive the MultiSelectionEvents fired by keys, clicks and menu
        // items. Most end by re-registering the grid and label handlers that opening a menu
        // removed.
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_START, event -> multiSelectionService.start());

        // Passes patch or patch4W to the service's stop, then updates the strategy once for the
        // whole batch. If clicks are disabled it returns before stop, leaving the selection and
        // handlers untouched.
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_PATCH, event -> {
            if (!isClickEnabled()) {
                return;
            }
            if (multiSelectionService.is4WireActive()) {
                multiSelectionService.stop(patchStrategy::patch4W);
            } else {
                multiSelectionService.stop(patchStrategy::patch);
            }
            patchStrategy.update();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_COPY_LABEL_FROM_SOURCE, event -> {
            multiSelectionService.stop((k, v) -> {
                final List<V> pVal = internalPatchService.getVal(k);
                if (pVal.size() != 1) {
                    return; // No single source for this key
                }
                getPatchPaneLabelManager().copyLabelFromSource(k, pVal.get(0));
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });

        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_RESET_LABEL_TO_DEFAULT, event -> {
            // Resets the default label of each key the stop call passes in; the val is not used.
            multiSelectionService.stop((k, v) -> getPatchPaneLabelManager().resetLabelToDefault(k));
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });

        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_SAVE_TOOL_PARAM, event -> {
            // The three save variants store the selection as a tool in different forms for later
            // Enter or primary presses. Only the sources variant also turns on copy-sources, which
            // Escape and Clear PatchTool turn off.
            multiSelectionService.saveTool();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_SAVE_SHAPE_TOOL_PARAM, event -> {
            multiSelectionService.saveShapeTool();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_SAVE_SOURCES_TOOL_PARAM, event -> {
            multiSelectionService.saveSourcesTool();
            multiSelectionService.setEnableCopySources(true);
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });

        // The default end of a plain click or drag (mouse release), toggling patches instead of
        // forcing patch or unpatch.
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_TOGGLE, event -> {
            if (!isClickEnabled()) {
                return;
            }
            multiSelectionService.stop(patchStrategy::toggle);
            patchStrategy.update();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_UNPATCH, event -> {
            if (!isClickEnabled()) {
                return;
            }
            if (multiSelectionService.is4WireActive()) {
                multiSelectionService.stop((k, v) -> patchStrategy.unpatch4W(k, v));
            } else {
                multiSelectionService.stop((k, v) -> patchStrategy.unpatch(k, v));
            }
            patchStrategy.update();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_CLEAR_TOOL_PARAM, event -> {
            // Copy-sources is turned off before the tool is cleared, matching the Escape path.
            multiSelectionService.setEnableCopySources(false);
            multiSelectionService.clearTool();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL, event -> {
            // Stops with a no-op action, ending the selection without touching patches. The
            // multi-selection, tool and snapshot menus fire this event when they hide.
            multiSelectionService.stop((k, v) -> {
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        // Tool-menu counterparts of the Enter/Backspace tool paths, followed by the same single
        // update and handler resume.
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_PATCH_TOOL, event -> {
            if (!isClickEnabled()) {
                return;
            }
            if (multiSelectionService.is4WireActive()) {
                multiSelectionService.tool(patchStrategy::patch4W);
            } else {
                multiSelectionService.tool(patchStrategy::patch);
            }
            patchStrategy.update();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_UNPATCH_TOOL, event -> {
            if (!isClickEnabled()) {
                return;
            }
            if (multiSelectionService.is4WireActive()) {
                multiSelectionService.tool((k, v) -> patchStrategy.unpatch4W(k, v));
            } else {
                multiSelectionService.tool((k, v) -> patchStrategy.unpatch(k, v));
            }
            patchStrategy.update();
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_TOGGLE_SCOPE_COL, event -> {
            // Toggles the column under the pointer, at pointer plus window start; the selected
            // pairs are not used.
            final int pointerXPos = getPointerXPos() + getStartColShowed();
            final K key = showedKey.get(pointerXPos);
            colSelectionService.toggle(key);
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });

        // The scope events apply the selection services over the tool's cells. ALL and UNSCOPE_ALL
        // change the column, left and top services together; the others change one service each.
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_ALL, event -> {
            multiSelectionService.tool((k, v) -> {
                colSelectionService.include(k);
                leftLabelSelectionService.include(v);
                topLabelSelectionService.include(k);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_ALL, event -> {
            multiSelectionService.tool((k, v) -> {
                colSelectionService.exclude(k);
                leftLabelSelectionService.exclude(v);
                topLabelSelectionService.exclude(k);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });

        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_COL, event -> {
            multiSelectionService.tool((k, v) -> {
                colSelectionService.include(k);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_COL, event -> {
            multiSelectionService.tool((k, v) -> {
                colSelectionService.exclude(k);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_IN_LABELS, event -> {
            multiSelectionService.tool((k, v) -> {
                leftLabelSelectionService.include(v);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_IN_LABELS, event -> {
            multiSelectionService.tool((k, v) -> {
                leftLabelSelectionService.exclude(v);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_OUT_LABELS, event -> {
            multiSelectionService.tool((k, v) -> {
                topLabelSelectionService.include(k);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_OUT_LABELS, event -> {
            multiSelectionService.tool((k, v) -> {
                topLabelSelectionService.exclude(k);
            });
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
        // Builds the input-label list from the selected rows in ascending order and skips indices
        // past the showed list. An empty result leaves the clipboard unchanged.
        addEventHandler(MultiSelectionEvent.CLIPBOARD_COPY_LABELS_IN, event -> {
            final ObservableSet<Pair<Integer, Integer>> selected = multiSelectionService.getSelected();
            final List<Integer> valueList = new ArrayList<>();
            // A row index is added once per selected pair, so a selection two columns wide lists
            // each row, and its label, twice.
            for (Pair<Integer, Integer> pair : selected) {
                valueList.add(pair.getValue());
            }
            valueList.sort(Comparator.comparingInt(o -> o));

            final List<String> labels = new ArrayList<>();
            for (Integer idx : valueList) {
                if (idx < showedVal.size()) {
                    // The cast requires V to be ChannelFX; another type throws ClassCastException
                    // here.
                    final ChannelFX channelFX = (ChannelFX) showedVal.get(idx);
                    labels.add(channelFX.getLabel());
                }
            }
            if (labels.isEmpty()) {
                return;
            }
            PatchPaneClipboard.getInstance().storeLabels(labels);
        });

        // Output counterpart: the same steps over column indices of the selected pairs and
        // showedKey.
        addEventHandler(MultiSelectionEvent.CLIPBOARD_COPY_LABELS_OUT, event -> {
            final ObservableSet<Pair<Integer, Integer>> selected = multiSelectionService.getSelected();
            final List<Integer> keyList = new ArrayList<>();
            for (Pair<Integer, Integer> pair : selected) {
                keyList.add(pair.getKey());
            }
            keyList.sort(Comparator.comparingInt(o -> o));

            final List<String> labels = new ArrayList<>();
            for (Integer idx : keyList) {
                if (idx < showedKey.size()) {
                    final ChannelFX channelFX = (ChannelFX) showedKey.get(idx);
                    labels.add(channelFX.getLabel());
                }
            }
            if (labels.isEmpty()) {
                return;
            }
            PatchPaneClipboard.getInstance().storeLabels(labels);
        });

        // Pastes stored labels onto the selected rows in ascending order; nothing happens when the
        // clipboard is empty or no selected row is in range.
        addEventHandler(MultiSelectionEvent.CLIPBOARD_PASTE_LABELS_IN, event -> {
            final PatchPaneClipboard clipboard = PatchPaneClipboard.getInstance();
            if (clipboard.isEmpty()) {
                return;
            }

            final ObservableSet<Pair<Integer, Integer>> selected = multiSelectionService.getSelected();
            final List<Integer> valueList = new ArrayList<>();
            for (Pair<Integer, Integer> pair : selected) {
                valueList.add(pair.getValue());
            }
            valueList.sort(Comparator.comparingInt(o -> o));

            final List<ChannelFX> channels = new ArrayList<>();
            for (Integer idx : valueList) {
                if (idx < showedVal.size()) {
                    final ChannelFX channelFX = (ChannelFX) showedVal.get(idx);
                    channels.add(channelFX);
                }
            }
            if (channels.isEmpty()) {
                return;
            }

            final List<String> labels = clipboard.getLabels();
            // Labels and channels are paired by position up to the shorter list: 3 labels on 5
            // channels relabel the first 3 and leave 2 as they are.
            for (int idx = 0; idx < labels.size() && idx < channels.size(); idx++) {
                ChannelFX theChannel = channels.get(idx);
                theChannel.setLabel(labels.get(idx));
            }
            // The clipboard is emptied after a paste, so each copy can be pasted once; the paste
            // items then show disabled.
            clipboard.clear();
        });

        // Output counterpart of the input paste, over column indices and showedKey.
        addEventHandler(MultiSelectionEvent.CLIPBOARD_PASTE_LABELS_OUT, event -> {
            final PatchPaneClipboard clipboard = PatchPaneClipboard.getInstance();
            if (clipboard.isEmpty()) {
                return;
            }

            final ObservableSet<Pair<Integer, Integer>> selected = multiSelectionService.getSelected();
            final List<Integer> keyList = new ArrayList<>();
            for (Pair<Integer, Integer> pair : selected) {
                keyList.add(pair.getKey());
            }
            keyList.sort(Comparator.comparingInt(o -> o));

            final List<ChannelFX> channels = new ArrayList<>();
            for (Integer idx : keyList) {
                if (idx < showedKey.size()) {
                    final ChannelFX channelFX = (ChannelFX) showedKey.get(idx);
                    channels.add(channelFX);
                }
            }
            if (channels.isEmpty()) {
                return;
            }

            final List<String> labels = clipboard.getLabels();
            for (int idx = 0; idx < labels.size() && idx < channels.size(); idx++) {
                ChannelFX theChannel = channels.get(idx);
                theChannel.setLabel(labels.get(idx));
            }
            clipboard.clear();
        });
        addEventHandler(MultiSelectionEvent.MULTI_SELECTION_TO_LABELS_WIZARD, event -> {
            // Keys and values are sorted separately, so the wizard gets input and output channels
            // each in list order, not pairs. Repeated indices in the selection give repeated
            // channels.
            final List<Pair<Integer, Integer>> selected = new ArrayList<>(multiSelectionService.getSelected());
            final List<Integer> keys = new ArrayList<>();
            final List<Integer> values = new ArrayList<>();
            for (Pair<Integer, Integer> pair : selected) {
                keys.add(pair.getKey());
                values.add(pair.getValue());
            }
            keys.sort(Comparator.comparingInt(o -> o));
            values.sort(Comparator.comparingInt(o -> o));

            final List<ChannelFX> inputChannels = new ArrayList<>();
            for (Integer idx : values) {
                if (idx < showedVal.size()) {
                    final ChannelFX channelFX = (ChannelFX) showedVal.get(idx);
                    inputChannels.add(channelFX);
                }
            }

            final List<ChannelFX> outputChannels = new ArrayList<>();
            for (Integer idx : keys) {
                if (idx < showedKey.size()) {
                    final ChannelFX channelFX = (ChannelFX) showedKey.get(idx);
                    outputChannels.add(channelFX);
                }
            }
            LabelsWizardPanel.showSelectionWizard(virtualDeviceFX, inputChannels, outputChannels);
        });
    }

    /**
     * Points text slot i at showedKey[startColShowed + i] for each drawn column and rebuilds the
     * key-to-text map for the drawn keys only. The index stays in range while startColShowed plus
     * min(size, 2×COL_COUNT) does not exceed the size; the code that moves the window clamps it to
     * that.
     */
    private void rebindColLabels() {
        topDrawableTextsMap.clear();
        for (int i = 0; i < Math.min(showedKey.size(), COL_COUNT * 2); i++) {
            final K key = showedKey.get(startColShowed.get() + i);
            final KeyDrawableText<K, V> text = topDrawableTexts[i];
            text.bind(key);
            topDrawableTextsMap.put(key, text.getEventsTarget());
        }
    }

    /**
     * Row counterpart of rebindColLabels over showedVal and startRowShowed.
     */
    private void rebindRowLabels() {
        leftDrawableTextsMap.clear();
        for (int i = 0; i < Math.min(showedVal.size(), ROW_COUNT * 2); i++) {
            final V val = showedVal.get(startRowShowed.get() + i);
            final ValDrawableText<K, V> text = leftDrawableTexts[i];
            text.bind(val);
            leftDrawableTextsMap.put(val, text.getEventsTarget());
        }
    }

    private boolean pointerPositionIsValid() {
        // Both coordinates are tested because hidePointerAndSelection sets them together to −1.
        return getPointerXPos() != -1 && getPointerYPos() != -1;
    }

    private boolean isClickEnabled() {
        final ClickProtectionManager.IClickProtectionManager clickProtectionManager = ClickProtectionManager.getInstance();
        return clickProtectionManager.isClickEnabled();
    }

    /**
     * Cell choice for a right-click: a TEST_PATCH cell saves itself in TestMode and opens the test
     * menu, any other patched cell opens the custom popup, and an empty cell opens the shortcut
     * menu.
     */
    private void requestCustomContextMenu() {
        final int specialPatchKeyIdx = getPointerXPos() + getStartColShowed();
        final K specialPathKey = getShowedKey().get(specialPatchKeyIdx);
        final int specialPatchValIdx = getPointerYPos() + getStartRowShowed();
        final V specialPathVal = getShowedVal().get(specialPatchValIdx);
        ObservableMap<Pair<K, V>, PatchState> patches = getInternalPatchService().getPatches();
        // Looked up by a new Pair, so the patch map relies on Pair equality of key and val.
        Pair<K, V> tmpPair = new Pair<>(specialPathKey, specialPathVal);
        if (patches.containsKey(tmpPair)) {
            final PatchState patchState = patches.get(tmpPair);
            final PatchState.State patchStateState = patchState.getState();
            boolean isTestPatch = patchStateState.equals(PatchState.State.TEST_PATCH);

            if (isTestPatch) {
                TestMode<K, V> testMode = getTestMode();
                testMode.saveSpecialPatch(specialPathKey, specialPathVal);
                showTestModeContextMenu();
            } else {
                showSinglePatchCustomContextMenu(specialPathKey, specialPathVal);
            }
        } else {
            showShortcutContextMenu();
        }
    }

    private void hidePointerAndSelection() {
        // Also resets the multi-selection. It runs when the pointer leaves the grid, on every
        // wheel or zoom scroll, and at the end of initNodes.
        pointerXPos.setValue(-1);
        pointerYPos.setValue(-1);
        multiSelectionService.resetSelected();
    }

    private void removeLabelPointerEventHandler() {
        // Removes the label-click handlers from both strips; removing and re-adding them is how
        // label selection is turned on and off.
        leftComponent.removeEventHandler(MouseEvent.MOUSE_PRESSED, leftLabelSelectionMousePressedPointerEventHandler);
        topComponent.removeEventHandler(MouseEvent.MOUSE_PRESSED, topLabelSelectionMousePressedPointerEventHandler);
    }

    private void resumeLabelPointerEventHandler() {
        // Removing first means repeated resume calls leave a single registration. A strip's
        // handler is added only when the window is focused and that strip's selection switch is
        // on.
        removeLabelPointerEventHandler();
        if (focus.getValue() != null && focus.getValue()) {
            if (isEnableLeftLabelSelection()) {
                leftComponent.addEventHandler(MouseEvent.MOUSE_PRESSED, leftLabelSelectionMousePressedPointerEventHandler);
            }
            if (isEnableTopLabelSelection()) {
                topComponent.addEventHandler(MouseEvent.MOUSE_PRESSED, topLabelSelectionMousePressedPointerEventHandler);
            }
        }
    }

    /*default*/ void removeGridPointerEventHandler() {
        // The standard and selection sets use the same handler objects, so this call detaches
        // whichever set is active, together with the refocus listener.
        removeStdPointerEventHandler();
        removeSelectionPointerEventHandler();
        gridPane.focusedProperty().removeListener(gridPaneFocusListener);
    }

    /*default*/ void resumeGridPointerEventHandler() {
        // Clears first, then, if the window is focused, installs either the column-selection set
        // or the standard set, plus the refocus listener.
        removeGridPointerEventHandler();
        if (focus.getValue() != null && focus.getValue()) {
            if (isEnableColSelection()) {
                resumeSelectionPointerEventHandler();
            } else {
                resumeStdPointerEventHandler();
            }
            gridPane.focusedProperty().addListener(gridPaneFocusListener);
        }
    }

    /**
     * Removes the mouse handlers only; the selection set never adds the key filters.
     */
    private void removeSelectionPointerEventHandler() {
        gridPane.removeEventHandler(MouseEvent.MOUSE_MOVED, stdMousePointerEventHandler);
        gridPane.removeEventHandler(MouseEvent.MOUSE_DRAGGED, stdMousePointerEventHandler);
        gridPane.removeEventHandler(MouseEvent.MOUSE_PRESSED, stdMousePressedPointerEventHandler);
        gridPane.removeEventHandler(MouseEvent.MOUSE_RELEASED, stdMouseReleasedPointerEventHandler);
    }

    /**
     * Column-selection mode reuses the standard mouse handlers but installs
     * FullMultiSelectionStrategy and leaves the key filters off, so arrow keys and Enter do
     * nothing there.
     */
    private void resumeSelectionPointerEventHandler() {
        multiSelectionService.setStrategy(new FullMultiSelectionStrategy());
        gridPane.addEventHandler(MouseEvent.MOUSE_MOVED, stdMousePointerEventHandler);
        gridPane.addEventHandler(MouseEvent.MOUSE_DRAGGED, stdMousePointerEventHandler);
        gridPane.addEventHandler(MouseEvent.MOUSE_PRESSED, stdMousePressedPointerEventHandler);
        gridPane.addEventHandler(MouseEvent.MOUSE_RELEASED, stdMouseReleasedPointerEventHandler);
    }

    private void removeStdPointerEventHandler() {
        // Only the first call records the strategy, which precedes any switch to
        // FullMultiSelectionStrategy because resumeGridPointerEventHandler removes before it adds.
        if (originalMultiSelectionStrategy == null) {
            originalMultiSelectionStrategy = multiSelectionService.getMultiSelectionStrategy();
        }
        gridPane.removeEventHandler(MouseEvent.MOUSE_MOVED, stdMousePointerEventHandler);
        gridPane.removeEventHandler(MouseEvent.MOUSE_DRAGGED, stdMousePointerEventHandler);
        gridPane.removeEventHandler(MouseEvent.MOUSE_PRESSED, stdMousePressedPointerEventHandler);
        gridPane.removeEventHandler(MouseEvent.MOUSE_RELEASED, stdMouseReleasedPointerEventHandler);
        gridPane.removeEventFilter(KeyEvent.KEY_PRESSED, stdKeyPressedPointerEventHandler);
        gridPane.removeEventFilter(KeyEvent.KEY_RELEASED, stdKeyReleasedPointerEventHandler);
    }

    private void resumeStdPointerEventHandler() {
        gridPane.addEventHandler(MouseEvent.MOUSE_MOVED, stdMousePointerEventHandler);
        gridPane.addEventHandler(MouseEvent.MOUSE_DRAGGED, stdMousePointerEventHandler);
        // Restores the strategy that column-selection mode replaced before the press and release
        // handlers can start a selection.
        multiSelectionService.setStrategy(originalMultiSelectionStrategy);
        gridPane.addEventHandler(MouseEvent.MOUSE_PRESSED, stdMousePressedPointerEventHandler);
        gridPane.addEventHandler(MouseEvent.MOUSE_RELEASED, stdMouseReleasedPointerEventHandler);
        gridPane.addEventFilter(KeyEvent.KEY_PRESSED, stdKeyPressedPointerEventHandler);
        gridPane.addEventFilter(KeyEvent.KEY_RELEASED, stdKeyReleasedPointerEventHandler);
    }

    /**
     * Asks whether to copy input or output labels and fires the matching clipboard event; Cancel
     * or closing the alert copies nothing.
     */
    private void clipboardCopyAlert(ContextMenu theMenu) {
        ButtonType inputBtn = new ButtonType("Input");
        ButtonType outputBtn = new ButtonType("Output");
        Alert alert = GUICommandInvoker.buildAlert("Matrix Console", "Select the labels source", "", Alert.AlertType.CONFIRMATION, inputBtn, outputBtn, ButtonType.CANCEL);
        // Auto-hide is off while the modal alert is up, so the menu is hidden only by the explicit
        // hide below, after the copy event has run. Hiding fires the cancel event set in the
        // menu's on-hidden handler.
        theMenu.setAutoHide(false);
        Optional<ButtonType> buttonType = alert.showAndWait();
        if (buttonType.isPresent()) {
            if (!Objects.equals(buttonType.get(), ButtonType.CANCEL)) {
                final ButtonType selection = buttonType.get();
                if (Objects.equals(selection, inputBtn)) {
                    Event.fireEvent(this, new Event(MultiSelectionEvent.CLIPBOARD_COPY_LABELS_IN));

                } else if (Objects.equals(selection, outputBtn)) {
                    Event.fireEvent(this, new Event(MultiSelectionEvent.CLIPBOARD_COPY_LABELS_OUT));
                }
            }
        }

        theMenu.hide();
        theMenu.setAutoHide(true);
    }

    /**
     * Paste counterpart of clipboardCopyAlert, with the same auto-hide handling around the modal
     * alert.
     */
    private void clipboardPasteAlert(ContextMenu theMenu) {
        ButtonType inputBtn = new ButtonType("Input");
        ButtonType outputBtn = new ButtonType("Output");
        Alert alert = GUICommandInvoker.buildAlert("Matrix Console", "Select the labels destination", "", Alert.AlertType.CONFIRMATION, inputBtn, outputBtn, ButtonType.CANCEL);

        theMenu.setAutoHide(false);
        Optional<ButtonType> buttonType = alert.showAndWait();
        if (buttonType.isPresent()) {
            if (!Objects.equals(buttonType.get(), ButtonType.CANCEL)) {
                final ButtonType selection = buttonType.get();
                if (Objects.equals(selection, inputBtn)) {
                    Event.fireEvent(this, new Event(MultiSelectionEvent.CLIPBOARD_PASTE_LABELS_IN));
                } else if (Objects.equals(selection, outputBtn)) {
                    Event.fireEvent(this, new Event(MultiSelectionEvent.CLIPBOARD_PASTE_LABELS_OUT));
                }
            }
        }

        theMenu.hide();
        theMenu.setAutoHide(true);
    }

    /**
     * Builds the menu shown after a drag or Shift selection. Each item fires its
     * MultiSelectionEvent on this pane, and the handlers in initPointer do the work.
     */
    private void initMultiselectMenu() {
        final MenuItem patch = new MenuItem("Patch");
        patch.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_PATCH)));

        final MenuItem unpatch = new MenuItem("Unpatch");
        unpatch.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_UNPATCH)));

        final MenuItem patchAndSaveTool = new MenuItem("Set PatchTool");
        patchAndSaveTool.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_SAVE_TOOL_PARAM)));

        final MenuItem saveShapeTool = new MenuItem("Copy Patch Shape");
        saveShapeTool.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_SAVE_SHAPE_TOOL_PARAM)));

        final MenuItem copySourcesTool = new MenuItem("Copy Patch Sources");
        copySourcesTool.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_SAVE_SOURCES_TOOL_PARAM)));

        final MenuItem copyLabelsFromSource = new MenuItem("Labels From Sources");
        copyLabelsFromSource.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_COPY_LABEL_FROM_SOURCE)));
        // The two label items are disabled while the controls pane is hidden.
        copyLabelsFromSource.disableProperty().bind(getControls().visibleProperty().not());

        final MenuItem labelsToDefault = new MenuItem("Labels To Default");
        labelsToDefault.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_RESET_LABEL_TO_DEFAULT)));
        labelsToDefault.disableProperty().bind(getControls().visibleProperty().not());

        final MenuItem labelsToClipboard = new MenuItem("Copy Labels");
        labelsToClipboard.setOnAction(event -> clipboardCopyAlert(multiselectContextMenu));

        final MenuItem labelsFromClipboard = new MenuItem("Paste Labels");
        labelsFromClipboard.setOnAction(event -> clipboardPasteAlert(multiselectContextMenu));
        labelsFromClipboardItems[0] = labelsFromClipboard;

        final MenuItem openLabelsWizard = new MenuItem("Label Wizard");
        openLabelsWizard.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_TO_LABELS_WIZARD)));

        final MenuItem cancel = new MenuItem("Cancel");
        cancel.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL)));

        List<MenuItem> items = new ArrayList<>(List.of(patch, unpatch, patchAndSaveTool, new SeparatorMenuItem(), saveShapeTool, copySourcesTool, copyLabelsFromSource, labelsToDefault, labelsToClipboard, labelsFromClipboard, new SeparatorMenuItem(), cancel));

        String deviceType = virtualDeviceFX.getDeviceType();
        // The Label Wizard item depends on the device type's capability set from the plug-in
        // manager.
        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
        CapabilitiesSet capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();
        boolean hasLabelWizard = capabilitiesSet.isPresent(FeatureName.LABEL_WIZARD);

        // Both inserts go just before the last item, Cancel, so the tail becomes: separator, Label
        // Wizard, separator, Cancel.
        if (hasLabelWizard) {
            items.add(items.size() - 1, openLabelsWizard);
            items.add(items.size() - 1, new SeparatorMenuItem());
        }

        multiselectContextMenu = new ContextMenu(items.toArray(new MenuItem[0]));
        multiselectContextMenu.setAutoHide(true);
        multiselectContextMenu.setAutoFix(true);
        // Any hide, whether after an item's action or on auto-hide, fires STOP_CANCEL, which ends
        // the selection and re-attaches the handlers.
        multiselectContextMenu.setOnHidden(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL)));
    }

    /**
     * Builds the menu opened by a non-primary press while a patch tool is active. Its paste item
     * fills slot 1 of labelsFromClipboardItems.
     */
    private void initMultiselectToolMenu() {
        item4WireMultiselection = new MenuItem();
        // The click flips the service's 4-wire flag; the bound text follows the enable4W property.
        item4WireMultiselection.setOnAction(event -> multiSelectionService.setEnable4W(!multiSelectionService.is4WireActive()));
        item4WireMultiselection.textProperty().bind(Bindings.createStringBinding(() -> multiSelectionService.is4WireActive() ? DISABLE_4_WIRE_MODE : ENABLE_4_WIRE_MODE,
                multiSelectionService.enable4WProperty()));

        final MenuItem clearTool = new MenuItem("Clear PatchTool");
        clearTool.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_CLEAR_TOOL_PARAM)));

        final MenuItem unpatch = new MenuItem("Unpatch");
        unpatch.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_UNPATCH_TOOL)));

        final MenuItem patch = new MenuItem("Patch");
        patch.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_PATCH_TOOL)));

        final MenuItem labelsToClipboard = new MenuItem("Copy Labels");
        labelsToClipboard.setOnAction(event -> clipboardCopyAlert(multiselectContextToolMenu));

        final MenuItem labelsFromClipboard = new MenuItem("Paste Labels");
        labelsFromClipboard.setOnAction(event -> clipboardPasteAlert(multiselectContextToolMenu));

        final MenuItem openLabelsWizard = new MenuItem("Label Wizard");
        openLabelsWizard.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_TO_LABELS_WIZARD)));
        labelsFromClipboardItems[1] = labelsFromClipboard;

        multiselectContextToolMenu = new ContextMenu(item4WireMultiselection, clearTool, unpatch, patch, new SeparatorMenuItem(), labelsToClipboard, labelsFromClipboard, new SeparatorMenuItem(), openLabelsWizard);

        multiselectContextToolMenu.setAutoHide(true);
        multiselectContextToolMenu.setAutoFix(true);
        multiselectContextToolMenu.setOnHidden(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL)));
    }

    private void initTestModeMenu() {
        final MenuItem commit = new MenuItem("Commit");
        // Commit and Revert act on the special patch that requestCustomContextMenu saved before
        // this menu opened.
        commit.setOnAction(event -> {
            final TestMode<K, V> testMode = getTestMode();
            testMode.commit();
        });
        final MenuItem commitAll = new MenuItem("Commit All");
        // Commit All runs only after the warning is confirmed, and then unticks the test-mode
        // control.
        commitAll.setOnAction(event -> GUICommandInvoker.showWarning("Commit All", "All the routing set in test mode are about to be committed", () -> {
            final TestMode<K, V> testMode = getTestMode();
            testMode.commitAll();
            final PatchPaneControlsPane controls = getControls();
            controls.getTestMode().setSelected(false);
        }));

        final MenuItem revert = new MenuItem("Revert");
        revert.setOnAction(event -> {
            final TestMode<K, V> testMode = getTestMode();
            testMode.revert();
        });

        testModeContextToolMenu = new ContextMenu(commit, commitAll, revert);

        testModeContextToolMenu.setAutoHide(true);
        testModeContextToolMenu.setAutoFix(true);
        // This menu and the shortcut menu only re-attach handlers on hide; they fire no cancel
        // event.
        testModeContextToolMenu.setOnHidden(event -> {
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });
    }

    /**
     * Menu for right-clicks on empty cells: a 4-wire switch and square tool sizes.
     */
    private void initShortcutMenu() {
        this.shortCutContextToolMenu = new ContextMenu();

        shortCutContextToolMenu.setAutoHide(true);
        shortCutContextToolMenu.setAutoFix(true);
        shortCutContextToolMenu.setOnHidden(event -> {
            resumeGridPointerEventHandler();
            resumeLabelPointerEventHandler();
        });

        this.item4Wire = new MenuItem();
        item4Wire.textProperty().bind(Bindings.createStringBinding(() -> multiSelectionService.is4WireActive() ? DISABLE_4_WIRE_MODE : ENABLE_4_WIRE_MODE,
                multiSelectionService.enable4WProperty()));
        item4Wire.setOnAction(event -> {
            boolean wireActive = multiSelectionService.is4WireActive();
            multiSelectionService.setEnable4W(!wireActive);
        });

        shortCutContextToolMenu.getItems().add(item4Wire);
        // One item per size; createTool(size) makes a size×size tool, e.g. 8:8.
        for (final int size : Arrays.asList(2, 4, 8, 16, 32, 64, 128)) {
            final MenuItem item = new MenuItem("Set PatchTool " + size + ":" + size);
            item.setOnAction(event -> {
                multiSelectionService.createTool(size);
            });
            shortCutContextToolMenu.getItems().add(item);
        }
    }

    /**
     * Both items are created in initNodes, so this must be called after init. Disabling the items
     * does not change the service's current 4-wire state.
     */
    public void disable4WirePatchMode() {
        item4Wire.setDisable(true);
        item4WireMultiselection.setDisable(true);
    }

    /**
     * Menu for column-selection mode; each item includes or excludes the tool's cells in one or
     * more selection services.
     */
    private void initMultiselectSnapshotMenu() {
        final MenuItem includeXPAndLabels = new MenuItem("Include XP & labels");
        includeXPAndLabels.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_ALL)));

        final MenuItem excludeXPAndLabels = new MenuItem("Exclude XP & labels");
        excludeXPAndLabels.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_ALL)));

        final MenuItem includeXP = new MenuItem("Include XP");
        includeXP.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_COL)));

        final MenuItem excludeXP = new MenuItem("Exclude XP");
        excludeXP.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_COL)));

        final MenuItem includeOutLabel = new MenuItem("Include OUT labels");
        includeOutLabel.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_OUT_LABELS)));

        final MenuItem excludeOutLabel = new MenuItem("Exclude OUT labels");
        excludeOutLabel.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_OUT_LABELS)));

        final MenuItem includeInLabel = new MenuItem("Include IN labels");
        includeInLabel.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_SCOPE_IN_LABELS)));

        final MenuItem excludeInLabel = new MenuItem("Exclude IN labels");
        excludeInLabel.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_UNSCOPE_IN_LABELS)));

        final MenuItem cancel = new MenuItem("Cancel");
        cancel.setOnAction(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL)));

        multiselectSnapshotMenu = new ContextMenu(includeXPAndLabels, excludeXPAndLabels, includeXP, excludeXP,
                includeOutLabel, excludeOutLabel, includeInLabel, excludeInLabel, cancel);
        multiselectSnapshotMenu.setAutoHide(true);
        multiselectSnapshotMenu.setAutoFix(true);
        multiselectSnapshotMenu.setOnHidden(event -> Event.fireEvent(this, new Event(MultiSelectionEvent.MULTI_SELECTION_STOP_CANCEL)));
    }

    public PatchPaneControlsPane getControls() {
        return controls;
    }

    public int getPointerXPos() {
        return pointerXPos.get();
    }

    public SimpleIntegerProperty pointerXPosProperty() {
        return pointerXPos;
    }

    public int getPointerYPos() {
        return pointerYPos.get();
    }

    public SimpleIntegerProperty pointerYPosProperty() {
        return pointerYPos;
    }

    /**
     * Sets up scroll syncing, zoom, layout and the scale transforms, then handlers and menus. It
     * ends with a hidden pointer.
     */
    private void initNodes() {

        scrollRight.setSize(20 * ROW_COUNT);
        scrollBottom.setSize(20 * COL_COUNT);
        initScale();
        initZoom();

        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setPadding(new Insets(0));
        // Keeps the custom bar at the absolute first visible row: round(start + vvalue × (drawn
        // rows − rows in view)). ROW_COUNT 16, zoom 1 and 100 rows give 32 − 16 = 16, so start 10
        // at vvalue 0.5 gives 18.
        scrollRightAutolistener = (observable, oldValue, newValue) -> {

            int startRowIdx = startRowShowed.get();
            final double shownRows = ROW_COUNT / zoom.doubleValue();
            final double allRows = Math.min(ROW_COUNT / .5, showedVal.size());
            final double diffRows = allRows - shownRows;
            int val = (int) Math.round(startRowIdx + scrollPane.vvalueProperty().doubleValue() * diffRows);
            scrollRight.getScrollBar().valueProperty().setValue(val);

        };
        scrollBottomAutolistener = (observable, oldValue, newValue) -> {
            int startColIdx = startColShowed.get();
            final double shownCols = COL_COUNT / zoom.doubleValue();
            final double allCols = Math.min(COL_COUNT / .5, showedKey.size());
            final double diffCols = allCols - shownCols;
            int val = (int) Math.round(startColIdx + scrollPane.hvalueProperty().doubleValue() * diffCols);
            scrollBottom.getScrollBar().valueProperty().setValue(val);
        };
        scrollPane.vvalueProperty().addListener(scrollRightAutolistener);
        startRowShowed.addListener(scrollRightAutolistener);
        scrollPane.hvalueProperty().addListener(scrollBottomAutolistener);
        startColShowed.addListener(scrollBottomAutolistener);

        // Turns a bar value back into a window start and inner scroll position, the reverse of the
        // autolistener.
        scrollRight.getScrollBar().valueProperty().addListener((observable, oldValue, newValue) -> {
            int startRowIdx = startRowShowed.get();
            final double shownRows = ROW_COUNT / zoom.doubleValue();
            final double allRows = Math.min(ROW_COUNT / .5, showedVal.size());
            final double diffRows = allRows - shownRows;
            int val = (int) Math.round(startRowIdx + scrollPane.vvalueProperty().doubleValue() * diffRows);
            // When the autolistener above set the bar, this formula gives the same value and the
            // listener returns, so the two do not feed each other.
            if (val == newValue.intValue()) {
                return;
            }
            // The autolisteners are detached while vvalue and the start change, so they do not
            // write a recomputed value back to the bar mid-update.
            scrollPane.vvalueProperty().removeListener(scrollRightAutolistener);
            startRowShowed.removeListener(scrollRightAutolistener);
            val = newValue.intValue();
            int size = getShowedVal().size();
            // With ROW_COUNT 16, zoom 1 and 100 rows, step is 1/84. Value 40: 40 + 32 ≤ 100, so
            // vvalue ≈ 0.476 and the start is 40. Value 80: 112 > 100, so vvalue ≈ 0.952 and the
            // start is clamped to 100 − 32 = 68.
            if (val + (int) Math.round(ROW_COUNT / .5) <= size) {
                double extraRows = size - shownRows;
                double step = 1 / extraRows;
                scrollPane.vvalueProperty().setValue(step * val);
                startRowShowed.setValue(val);
            } else {
                double extraRows = size - shownRows;
                double step = 1 / extraRows;
                scrollPane.vvalueProperty().setValue(step * val);
                startRowShowed.setValue(Math.max(0, size - (int) Math.round(ROW_COUNT / .5)));
            }
            scrollPane.vvalueProperty().addListener(scrollRightAutolistener);
            startRowShowed.addListener(scrollRightAutolistener);
        });

        // Column counterpart of the row bar listener, driving hvalue and startColShowed.
        scrollBottom.getScrollBar().valueProperty().addListener((observable, oldValue, newValue) -> {
            int startColIdx = startColShowed.get();
            final double shownCols = COL_COUNT / zoom.doubleValue();
            final double allCols = Math.min(COL_COUNT / .5, showedKey.size());
            final double diffCols = allCols - shownCols;
            int val = (int) Math.round(startColIdx + scrollPane.hvalueProperty().doubleValue() * diffCols);
            if (val == newValue.intValue()) {
                return;
            }
            scrollPane.hvalueProperty().removeListener(scrollBottomAutolistener);
            startColShowed.removeListener(scrollBottomAutolistener);
            val = newValue.intValue();
            int size = getShowedKey().size();
            if (val + (int) Math.round(COL_COUNT / .5) <= size) {
                double extraCols = size - shownCols;
                double step = 1 / extraCols;
                scrollPane.hvalueProperty().setValue(step * val);
                startColShowed.setValue(val);
            } else {
                double extraCols = size - shownCols;
                double step = 1 / extraCols;
                scrollPane.hvalueProperty().setValue(step * val);
                startColShowed.setValue(Math.max(0, size - (int) Math.round(COL_COUNT / .5)));
            }
            scrollPane.hvalueProperty().addListener(scrollBottomAutolistener);
            startColShowed.addListener(scrollBottomAutolistener);
        });
        // Any wheel event hides the pointer first. Ctrl+wheel zooms by deltaY/400 (40 gives +0.1),
        // and a plain wheel goes to refreshXY. The filter sits on all three scroll panes, so
        // wheeling over a label strip also scrolls.
        EventHandler<ScrollEvent> scrollEventEventHandler = event -> {
            hidePointerAndSelection();
            if (event.isControlDown()) {
                updateZoom(event.getDeltaY() / 400);
            } else {
                refreshXY(event.getDeltaX(), event.getDeltaY());
            }
        };
        scrollPane.addEventFilter(ScrollEvent.SCROLL, scrollEventEventHandler);
        leftScrollPane.addEventFilter(ScrollEvent.SCROLL, scrollEventEventHandler);
        topScrollPane.addEventFilter(ScrollEvent.SCROLL, scrollEventEventHandler);
        // Both scales pivot at 0,0, so zoom grows from the top-left corner and cell coordinates
        // keep their origin.
        stackGridPane.getTransforms().add(scaleX);
        stackGridPane.getTransforms().add(scaleY);
        stackGridPane.setPadding(new Insets(0));
        stackGridPane.setAlignment(Pos.TOP_LEFT);
        stackGridPane.getChildren().addAll(mainComponent, gridPane);
        // Wrapping the content in a Group makes the scroll pane size it by its transformed bounds,
        // so zooming changes the scrollable extent.
        scrollPane.setContent(new Group(stackGridPane));
        // Layout: controls at (0,0), top labels at (1,0), left labels at (0,1), grid at (1,1),
        // vertical bar at (2,1), horizontal bar at (1,2).
        container.add(scrollPane, 1, 1);
        // add scrollRight as third element (Right)
        container.add(scrollRight, 2, 1);
        container.add(scrollBottom, 1, 2);
        container.add(controls, 0, 0);
        // The label row and column are 1.05 times the label strip size.
        container.getRowConstraints().add(0, new RowConstraints(
                (patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE) * 1.05,
                (patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE) * 1.05,
                (patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE) * 1.05));
        container.getColumnConstraints().add(0, new ColumnConstraints(
                (patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE) * 1.05,
                (patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE) * 1.05,
                (patchPaneConstant.FREE_SPACE + patchPaneConstant.PORT_LABEL_SIZE) * 1.05));
        // Viewport cell of 20×COUNT px. resetConstraint later replaces these entries at index 1,
        // so they must exist before refreshGridShape runs.
        container.getRowConstraints().add(1, new RowConstraints(20 * ROW_COUNT, 20 * ROW_COUNT, 20 * ROW_COUNT));
        container.getColumnConstraints().add(1, new ColumnConstraints(20 * COL_COUNT, 20 * COL_COUNT, 20 * COL_COUNT));
        scrollPane.setStyle("-fx-background-color: " + ColorManager.toCSSString(Color.TRANSPARENT)
                + "-fx-background-insets: 0, 1, 2;-fx-background-radius: 5, 4, 3;-fx-background: "
                + ColorManager.toCSSString(Color.TRANSPARENT));
        gridPane.toFront();
        topScrollPane.setStyle("-fx-background-color: " + ColorManager.toCSSString(Color.TRANSPARENT)
                + "-fx-background-insets: 0, 1, 2;-fx-background-radius: 5, 4, 3;-fx-background: "
                + ColorManager.toCSSString(Color.TRANSPARENT));
        topScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        topScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        topScrollPane.setPadding(new Insets(0));
        topStackPane.setPadding(new Insets(0));
        topStackPane.setAlignment(Pos.TOP_LEFT);
        topStackPane.getTransforms().add(scaleX);
        topStackPane.getChildren().add(topComponent);
        topScrollPane.setContent(new Group(topStackPane));
        // Two-way binding keeps the top labels horizontally aligned with the grid, whichever pane
        // is scrolled.
        topScrollPane.hvalueProperty().bindBidirectional(scrollPane.hvalueProperty());
        topScrollPane.setPadding(new Insets(0));
        container.add(topScrollPane, 1, 0);
        leftScrollPane.setStyle("-fx-background-color: " + ColorManager.toCSSString(Color.TRANSPARENT)
                + "-fx-background-insets: 0, 1, 2;-fx-background-radius: 5, 4, 3;-fx-background: "
                + ColorManager.toCSSString(Color.TRANSPARENT));
        leftScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        leftScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        leftScrollPane.setPadding(new Insets(0));
        leftStackPane.setPadding(new Insets(0));
        leftStackPane.setAlignment(Pos.TOP_LEFT);
        leftStackPane.getTransforms().add(scaleY);
        leftStackPane.getChildren().add(leftComponent);
        leftScrollPane.setContent(new Group(leftStackPane));
        leftScrollPane.vvalueProperty().bindBidirectional(scrollPane.vvalueProperty());
        container.add(leftScrollPane, 0, 1);
        getChildren().add(container);

        scrollRight.setSize(20 * ROW_COUNT);
        scrollBottom.setSize(20 * COL_COUNT);
        scrollRight.getScrollBar().setMin(0);
        // After a drag on either bar, both bars are realigned.
        scrollRight.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            scrollBottom.align();
            scrollRight.align();
        });
        scrollBottom.getScrollBar().setMin(0);
        scrollBottom.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            scrollBottom.align();
            scrollRight.align();
        });
        // The menus are built after initPointer, whose enter/exit filters read them once events
        // arrive.
        initPointer();
        initMultiselectMenu();
        initMultiselectToolMenu();
        initTestModeMenu();
        initShortcutMenu();
        initMultiselectSnapshotMenu();
        hidePointerAndSelection();
    }

    /**
     * The window moves only when the inner pane cannot: positive deltaY at vvalue 0, negative
     * deltaY at vvalue 1, or zoom 0.5, when the whole drawn window is in view. The same holds for
     * columns with deltaX and hvalue.
     */
    private void refreshXY(double deltaX, double deltaY) {
        if ((deltaY > 0 && scrollPane.getVvalue() == 0) || (deltaY < 0 && scrollPane.getVvalue() == 1)
                || zoom.get() == .5) {
            // The step is round(clamp(delta×0.02, −5, 5)): deltaY 40 gives 0.8, so start − 1; −400
            // gives −8, clamped to −5, so start + 5. The result is kept in 0 to size −
            // min(2×ROW_COUNT, size), which is 68 for 100 rows with ROW_COUNT 16.
            final int newValue = startRowShowed.get()
                    - (int) Math.round(MathUtils.clamp(deltaY * 0.02, -5.0, 5.0));
            final int min = Math.min(getShowedVal().size() - Math.min(ROW_COUNT * 2, getShowedVal().size()), newValue);
            final int res = Math.max(min, 0);
            startRowShowed.setValue(res);
        }
        if ((deltaX > 0 && scrollPane.getHvalue() == 0) || (deltaX < 0 && scrollPane.getHvalue() == 1)
                || zoom.get() == .5) {
            final int newValue = startColShowed.get()
                    - (int) Math.round(MathUtils.clamp(deltaX * 0.02, -5.0, 5.0));
            final int min = Math.min(getShowedKey().size() - Math.min(COL_COUNT * 2, getShowedKey().size()), newValue);
            final int res = Math.max(min, 0);
            startColShowed.setValue(res);
        }
    }

    /**
     * Zoom is clamped to 0.5–1: 0.95 + 0.1 becomes 1 and 0.55 − 0.1 becomes 0.5. refreshXY(0, 0)
     * moves nothing; at zoom 0.5 it only re-clamps the window start.
     */
    private void updateZoom(double offset) {
        if (!doZoom) {
            return;
        }
        double newZoom = zoom.getValue() + offset;
        double max = Math.max(newZoom, 0.5);
        double min = Math.min(max, 1);
        zoom.setValue(min);
        refreshXY(0, 0);
    }

    private void initZoom() {
        // Pinch zoom: a zoom factor of 1.2 gives an offset of 0.2 divided by the attenuation
        // constant.
        scrollPane.setOnZoom(event -> {
            double offset = (event.getZoomFactor() - 1) / PatchPaneConstant.getZoomAttenuation();
            updateZoom(offset);
        });
    }

    private void initScale() {
        // scaleX scales x only and scaleY y only; the grid has both, and each label strip has one.
        scaleX.xProperty().bindBidirectional(zoom);
        scaleX.setY(1);
        scaleX.setPivotX(0);
        scaleX.setPivotY(0);
        scaleY.yProperty().bindBidirectional(zoom);
        scaleY.setX(1);
        scaleY.setPivotX(0);
        scaleY.setPivotY(0);
    }

    public InternalPatchService<K, V> getInternalPatchService() {
        return internalPatchService;
    }

    /*default*/ PatchPaneLabelManager<K, V> getPatchPaneLabelManager() {
        return patchPaneLabelManager;
    }

    public GridPane getContainer() {
        return container;
    }

    public ScrollPane getContentPane() {
        return scrollPane;
    }

    /**
     * Lets the subclass adjust the showed lists first, then moves the window and pointer to the
     * pair's column and row.
     */
    public void showKeyVal(K key, V val) {
        selectKeyValList(key, val);
        showKey(key);
        showVal(val);
    }

    /*default*/ void showKey(K key) {
        // Does nothing when the key is not in showedKey.
        final int xIdx = showedKey.indexOf(key);
        if (xIdx == -1) {
            return;
        }
        showXPos(xIdx);
    }

    /*default*/ void showVal(V val) {
        final int yIdx = showedVal.indexOf(val);
        if (yIdx == -1) {
            return;
        }
        showYPos(yIdx);
    }

    /**
     * Called by showKeyVal before indexOf looks the pair up in the showed lists.
     */
    protected abstract void selectKeyValList(K key, V val);

    private void showXPos(int pos) {
        // The window start snaps to a multiple of COL_COUNT, clamped to 0 through size −
        // 2×COL_COUNT. With COL_COUNT 16, pos 37 and 100 keys: start 32, 37 < 48, hvalue 0,
        // pointer 5. With 40 keys and pos 35: min(32, 8) = 8, 35 ≥ 24, hvalue 1, pointer 27.
        final int offset = Math.max(Math.min((pos / COL_COUNT) * COL_COUNT, showedKey.size() - COL_COUNT * 2), 0);
        startColShowed.setValue(offset);
        if (pos < offset + COL_COUNT / zoom.get()) {
            scrollPane.hvalueProperty().setValue(0);
        } else {
            scrollPane.hvalueProperty().setValue(1);
        }
        final int xIdx = pos - startColShowed.get();
        pointerXPos.setValue(xIdx);
    }

    private void showYPos(int pos) {
        // Row counterpart of showXPos, using ROW_COUNT, startRowShowed and vvalue.
        final int offset = Math.max(Math.min((pos / ROW_COUNT) * ROW_COUNT, showedVal.size() - ROW_COUNT * 2), 0);
        startRowShowed.setValue(offset);
        if (pos < offset + ROW_COUNT / zoom.get()) {
            scrollPane.vvalueProperty().setValue(0);
        } else {
            scrollPane.vvalueProperty().setValue(1);
        }
        final int yIdx = pos - startRowShowed.get();
        pointerYPos.setValue(yIdx);
    }

    public PatchStrategy<K, V> getPatchStrategy() {
        return patchStrategy;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Takes effect for input handled after the call, since the handlers read the field each time.
     */
    public void setPatchStrategy(PatchStrategy<K, V> patchStrategy) {
        this.patchStrategy = patchStrategy;
    }

    public TestMode<K, V> getTestMode() {
        return testMode;
    }

    /**
     * false turns off Ctrl+wheel and pinch zoom; the current zoom stays as it is.
     */
    public void doZoom(boolean zoom) {
        this.doZoom = zoom;
    }

    /*default*/ ReadOnlyDoubleProperty zoomProperty() {
        return zoom;
    }

    public double getZoom() {
        return zoom.get();
    }

    /**
     * Only removes the bars from the layout; their bindings and listeners stay in place.
     */
    public void removeScrollBars(boolean right, boolean bottom) {
        if (right) {
            container.getChildren().remove(scrollRight);
        }
        if (bottom) {
            container.getChildren().remove(scrollBottom);
        }
    }

    /**
     * Rebuilt on each updateBackground, so it holds only the keys drawn in the current window.
     */
    public Map<K, Text> getTopDrawableTextsMap() {
        return topDrawableTextsMap;
    }

    public Map<V, Text> getLeftDrawableTextsMap() {
        return leftDrawableTextsMap;
    }
}
