/*
 * Builds a routing matrix between channel groups: rotated input group toggles down the left,
 * output group toggles across the top, and a PatchPane grid of crosspoints with compact level
 * meters along its edges. Each toggle stands for one tuple of two labels, a valid-channel count, a
 * channel list and a tab key, and the selected toggles decide which channels the grid shows.
 * refreshInputOutput gathers those channels, hands them to the patch pane, then rebinds the meters
 * to whichever rows and columns are visible. Full-matrix mode ignores the valid counts and shows
 * every channel of each selected group. Call order matters: construct, then init() to build
 * toggles, meters and menu; refreshInputOutput and anything that triggers it, such as the
 * full-matrix flag or the patch pane's selection callback, dereference the toggle panes that
 * init() creates, and setVirtualDeviceFX needs setLinkToFX first.
 */
package pro.alvetro.components.presentation.patchgrid;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import org.reactfx.util.Tuple5;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.FlowComponent;
import pro.alvetro.components.presentation.labelswizard.LabelsWizardPanel;
import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.multiselection.DirectOutMultiSelectionStrategy;
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixSpillBuildingElement;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Abstract base for routing panes. Subclasses pass the input and output group tuples to the
 * constructor and may hide meters for whole port types or turn off the toggle context menu.
 */
public abstract class ChannelToChannelRoutingPane extends RefsTabStackPane {

    /**
     * Icon for the spill-to-window button, loaded once from the classpath; requireNonNull makes
     * class initialisation fail if the resource is absent, rather than leaving a null image.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ChannelToChannelRoutingPane.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * Default button width when every toggle fits on one line; the wrap-length bindings fall back
     * to this when no fixed width is set.
     */
    protected static final double SMALL_WIDTH = 78.0;
    /**
     * Default button width used once the toggles no longer fit at SMALL_WIDTH and must wrap onto
     * more lines.
     */
    protected static final double BIG_WIDTH = 110.0;

    private static final double BUTTON_HEIGHT = 70.0;

    private static final Font BUTTON_FONT = FontManager.getFont("arial-monospaced", 11);


    protected VirtualDeviceFX virtualDeviceFX;
    /**
     * Holds the input column, the output row and the patch grid; initToggleButton installs it as
     * this pane's only child.
     */
    protected GridPane gridPane = new GridPane();


    public GridPane getGridPane() {
        return gridPane;
    }

    /**
     * Pushes patch changes to the device model; must be set before setVirtualDeviceFX, which
     * dereferences it at once.
     */
    protected LinkToFX<ChannelFX, ChannelFX> linkToFX;
    /**
     * Input toggles in the same order as the input tuples, which is also the order of the flow
     * pane children and of the channels shown as rows.
     */
    private final List<ToggleButton> inTypeToggleButtonList = new ArrayList<>();
    private final List<ToggleButton> outTypeToggleButtonList = new ArrayList<>();
    /**
     * Maps each toggle to the complete channel list of its tuple; refreshInputOutput slices these
     * lists, and the patch pane callback tests membership in them.
     */
    private final Map<ToggleButton, List<? extends ChannelFX>> inputToggleToChannels = new HashMap<>();
    private final Map<ToggleButton, List<? extends ChannelFX>> outputToggleToChannels = new HashMap<>();
    /**
     * Maps each toggle to its tuple's live valid-channel count; outside full-matrix mode only the
     * first that many channels of the group are shown.
     */
    private final Map<ToggleButton, IntegerProperty> inputToggleToValidChannels = new HashMap<>();
    private final Map<ToggleButton, IntegerProperty> outputToggleToValidChannels = new HashMap<>();

    /**
     * System label of each toggle, read once when the toggle is built; the Label Wizard item uses
     * it to find the channel groups that share that label.
     */
    private final Map<ToggleButton, String> toggleButtonToSystemLabel = new HashMap<>();
    /**
     * Per system label, index 0 holds the input channels (an empty list when only outputs carry
     * the label) and each further index holds one output group's channels.
     */
    private final Map<String, List<List<? extends ChannelFX>>> systemLabelToChannels = new HashMap<>();


    private FlowPane inputButtonsPane;
    private FlowPane outputButtonsPane;
    /**
     * Ties each toggle to its tab key in both directions; HashBiMap rejects a value already bound
     * to another key, so every tuple's TabKey must be distinct across inputs and outputs.
     */
    private final BiMap<ToggleButton, TabKey> toggleButtonAndTabKeys = HashBiMap.create();

    private final PatchPane<ChannelFX, ChannelFX> patchPane;

    /**
     * Two meters per visible grid row, created by init(); null until then, which is what lets
     * updateInputsMeters return early before init().
     */
    private MicroCompactFader<?>[] inputFaders;
    /**
     * Two meters per visible grid column, created by init(); null until then.
     */
    private MicroCompactFader<?>[] outputFaders;

    /**
     * Input channels whose meter slot stays hidden; filled by setDisabledInputMeterPorts, which
     * may run before init().
     */
    private List<ChannelFX> disabledInputMeters;
    private List<ChannelFX> disabledOutputMeters;

    /**
     * When true, every channel of a selected group is shown, disabled toggles become clickable
     * again and the context menu item and orange LED switch state.
     */
    private final BooleanProperty showFullMatrix;

    /**
     * One tuple per input group: first label, second label, valid-channel count, complete channel
     * list and tab key.
     */
    List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> inputChannelsNameSizeAndList;
    List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> outputChannelsNameSizeAndList;

    private ContextMenu contextMenu;
    private MenuItem fullMatrixItem,labelsWizardItem;


    /**
     * Fixed toggle width for the input column; -1 means unset, so the wrap-length binding uses
     * SMALL_WIDTH or BIG_WIDTH.
     */
    private DoubleProperty fixedButtonsWidthIn;
    private DoubleProperty fixedButtonsWidthOut;

    /**
     * Whether the pane offers the spill-to-window icon; each change adds or removes that icon.
     */
    private BooleanProperty spillable;

    /**
     * When false, right-clicking a toggle does not open the context menu.
     */
    private boolean seeMenu = true;


    /**
     * Only wires properties and the patch pane here; the toggles, meters and menu come from
     * init(), which must follow before the pane is shown.
     */
    public ChannelToChannelRoutingPane(VirtualDeviceFX virtualDeviceFX,
                                       int rowCount,
                                       int colCount,
                                       List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> inputChannelsNameSizeAndList, List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> outputChannelsNameSizeAndList) {

        this.inputChannelsNameSizeAndList = inputChannelsNameSizeAndList;
        this.outputChannelsNameSizeAndList = outputChannelsNameSizeAndList;

        this.fixedButtonsWidthIn = new SimpleDoubleProperty(-1.0);
        this.fixedButtonsWidthOut = new SimpleDoubleProperty(-1.0);

        // Overriding invalidated runs onSpillableChanged each time the value changes, with no
        // separate listener to register.
        this.spillable = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };

        this.virtualDeviceFX = virtualDeviceFX;
        // A change of the full-matrix flag re-slices the selected groups at once, so the grid
        // grows or shrinks to match.
        this.showFullMatrix = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                refreshInputOutput();
            }
        };
        // The patch pane's keys are output channels and its values input channels. When it asks
        // for a pair to be shown, every output toggle whose group contains the key and every input
        // toggle whose group contains the value is selected, all others are cleared, and the grid
        // is rebuilt.
        this.patchPane = new PatchPane<>(virtualDeviceFX) {
            @Override
            protected void selectKeyValList(ChannelFX key, ChannelFX val) {


                for (ToggleButton btn : outTypeToggleButtonList) {
                    btn.setSelected(outputToggleToChannels.get(btn).contains(key));
                }
                for (ToggleButton btn : inTypeToggleButtonList) {
                    btn.setSelected(inputToggleToChannels.get(btn).contains(val));
                }
                ChannelToChannelRoutingPane.this.refreshInputOutput();
            }
        };

        // Finds the first input tuple whose channel list holds the channel and returns its first
        // label when the user-label switch is on, the second otherwise; a channel found in no
        // tuple yields null. The scan is linear over the tuples and their lists.
        Function<ChannelFX, ObservableStringValue> inputTitleFunction = (channelFX) -> {

            for (Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> tuple : inputChannelsNameSizeAndList) {
                if (tuple.get4().contains(channelFX)) {
                    ReadOnlyBooleanProperty userLabelProperty = this.getPatchPane().getControls().userSystemLabel();
                    boolean userLabel = userLabelProperty.get();
                    if (userLabel) {
                        return tuple.get1();
                    } else {
                        return tuple.get2();
                    }
                }
            }
            return null;
        };

        // Same lookup as the input function, over the output tuples, used for the column titles.
        Function<ChannelFX, ObservableStringValue> outputTitleFunction = (channelFX) -> {

            for (Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> tuple : outputChannelsNameSizeAndList) {
                if (tuple.get4().contains(channelFX)) {
                    ReadOnlyBooleanProperty userLabelProperty = this.getPatchPane().getControls().userSystemLabel();
                    boolean userLabel = userLabelProperty.get();
                    if (userLabel) {
                        return tuple.get1();
                    } else {
                        return tuple.get2();
                    }
                }
            }
            return null;
        };

        // Keys and values both read and write ChannelFX labels; only the group title functions
        // differ, with the output one passed ahead of the input one to match keys being outputs.
        patchPane.init(rowCount, colCount,
                ChannelFX::labelProperty,
                ChannelFX::labelProperty,
                ChannelFX::systemLabelProperty,
                ChannelFX::systemLabelProperty,
                outputTitleFunction,
                inputTitleFunction,
                ChannelFX::setLabel,
                ChannelFX::setLabel);
        // Multi-selection on the grid follows the direct-out strategy for this pane.
        patchPane.getMultiSelectionService().setStrategy(new DirectOutMultiSelectionStrategy());

        // Entering test mode starts recording on the patch pane; leaving it calls recall on the
        // test mode.
        patchPane.getControls().testModeEnabledProperty().addListener((ChangeListener<? super Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                patchPane.getTestMode().startRecording();
            } else {
                patchPane.getTestMode().recall();
            }
        });

    }

    public BooleanProperty spillableProperty() {
        return spillable;
    }

    public boolean isSpillable() {
        return spillable.get();
    }

    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }


    /**
     * Only read when a toggle is right-clicked, so it can change at any time after init().
     */
    protected void setMenuVisible(boolean value) {
        seeMenu = value;
    }

    /**
     * Runs the icon change through ThreadHelper.moveToFXThread, since setSpillable may be called
     * off the FX thread; turning it off removes the icon and nulls the field, turning it on builds
     * a fresh one.
     */
    protected void onSpillableChanged() {
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);
                    toExternal = null;
                }
            } else {
                initToExternal();
            }
        });

    }

    /**
     * The spill icon; null whenever the pane is not spillable.
     */
    protected ImageView toExternal;

    /**
     * Adds a 19 px icon that floats in the top-right corner of this pane and opens the routing
     * matrix in its own window on a primary double-click.
     */
    private void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        final double SIZE = 19.0;
        toExternal.setFitWidth(SIZE);
        toExternal.setFitHeight(SIZE);
        // Any click that is not a primary double-click falls through untouched; a matching one is
        // consumed so it does not reach the nodes below.
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)
                    || event.getClickCount() != 2)
                return;
            event.consume();


            // The class code comes from the device extension's PatchGridClassMapper, looked up
            // with this concrete subclass; it stays -1 when the extension has no mapper.
            var theClass = ChannelToChannelRoutingPane.this.getClass();
            var deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX);
            Integer classCode = -1;

            if (deviceGUIExtension.getPatchGridClassMapper() != null) {
                var mapper = (PatchGridClassMapper) deviceGUIExtension.getPatchGridClassMapper();
                classCode = mapper.classes().get(theClass);
            }

            var buildingElement = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
            LayoutManager.openWindow(buildingElement, getScene().getWindow());


        });
        // Unmanaged, so the parent's layout neither sizes nor places it and its position is set by
        // hand below.
        toExternal.setManaged(false);
        getChildren().add(toExternal);

        // Bound to this pane's local bounds, so every bounds change moves the icon to 25 px inside
        // the right edge. Example: maxX 600 gives layoutX 600 - 19 - 25 = 556.
        ObjectProperty<Bounds> boundsInLocalProperty = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                Bounds current = getValue();
                toExternal.setLayoutX(current.getMaxX() - SIZE - 25.0);

            }
        };
        boundsInLocalProperty.bind(this.boundsInLocalProperty());
        toExternal.setLayoutY(7.0);

    }


    public PatchPane<ChannelFX, ChannelFX> getPatchPane() {
        return patchPane;
    }

    public void setLinkToFX(LinkToFX<ChannelFX, ChannelFX> linkToFX) {
        this.linkToFX = linkToFX;
    }

    /**
     * Builds the meters, the context menu, the group toggles and the grid contents, then wires the
     * scroll and zoom listeners; expects to run once, after construction.
     */
    public void init() {

        // These lists may already exist and be filled if a subclass set disabled meter ports
        // before init(), so they are created only when missing.
        if (disabledInputMeters == null) {
            disabledInputMeters = new ArrayList<>();
        }
        if (disabledOutputMeters == null) {
            disabledOutputMeters = new ArrayList<>();
        }

        FlowComponent leftComponent = this.patchPane.getLeftComponent();
        int free_space = this.patchPane.getPatchPaneConstant().FREE_SPACE;
        double h = 0;
        leftComponent.clearSkins();
        // Two horizontal meters per row, each scaled so its width fills FREE_SPACE minus 2 px,
        // then squashed to 20 % of that height; h keeps the final meter height.
        inputFaders = new MicroCompactFader[this.patchPane.getRowsCount() * 2];
        for (int i = 0; i < inputFaders.length; i++) {
            MicroCompactFader<?> fader = new MicroHorizontalCompactFader();
            fader.setScale(((double) free_space - 2) / fader.getWidth());
            fader.setScaleY(fader.getScaleY() * 0.2);
            leftComponent.addSkins(fader);
            h = fader.getCurrentHeight();
            inputFaders[i] = fader;
        }
        // Offset and gap are 20 - h, so a meter plus its gap always spans 20 px. Example: h = 4
        // gives a gap of 16.
        leftComponent.setVOffset(20.0 - h);

        // Keeps the meters in the last free_space pixels of the component's preferred width as
        // that width changes.
        leftComponent.HOffsetProperty().bind(leftComponent.prefWidthProperty().subtract(free_space));
        leftComponent.setVGap(20.0 - h);

        FlowComponent topComponent = this.patchPane.getTopComponent();
        topComponent.clearSkins();
        // Same as the inputs, turned around: vertical meters scaled to FREE_SPACE minus 2 px tall
        // and 20 % of that wide, two per column.
        outputFaders = new MicroCompactFader[this.patchPane.getColsCount() * 2];
        for (int i = 0; i < outputFaders.length; i++) {
            MicroVerticalCompactFader fader = new MicroVerticalCompactFader();
            fader.setScale(((double) free_space - 2) / fader.getHeight());
            fader.setScaleX(fader.getScaleX() * 0.2);
            topComponent.addSkins(fader);
            h = fader.getCurrentWidth();
            outputFaders[i] = fader;
        }
        outputFaders[0].setRMSLeft(0.5);
        outputFaders[outputFaders.length - 1].setRMSLeft(0.7);


        // Column spacing follows the same 20 px pitch; h now holds the meter width.
        topComponent.setHOffset(20.0 - h - 0.001);
        // Keeps the meters in the last free_space minus 2 pixels of the component's preferred
        // height.
        topComponent.VOffsetProperty().bind(topComponent.prefHeightProperty().subtract(free_space - 2));
        topComponent.setHGap(20.0 - h);

        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();


        // One menu shared by every toggle; its owner node tells the Label Wizard item which toggle
        // was right-clicked.
        contextMenu = new ContextMenu();
        contextMenu.setAutoHide(true);
        contextMenu.setHideOnEscape(true);
        fullMatrixItem = new MenuItem();
        // The item's text follows the flag, so it always offers the opposite of the current state.
        fullMatrixItem.textProperty().bind(
                Bindings.when(showFullMatrixProperty())
                        .then("Disable Full Access Matrix")
                        .otherwise("Enable Full Access Matrix\n(Even for missing module and different FS)")
        );
        fullMatrixItem.setOnAction(event -> {
            boolean toSet = !getShowFullMatrix();
            setShowFullMatrix(toSet);
        });
        contextMenu.getItems().setAll(fullMatrixItem);


        // The Label Wizard item is added only when the device's GUI extension lists the
        // LABEL_WIZARD feature.
        var deviceType = virtualDeviceFX.getDeviceType();
        var deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
        var capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();
        var hasLabelWizard = capabilitiesSet.isPresent(FeatureName.LABEL_WIZARD);
        if (hasLabelWizard) {
            labelsWizardItem = new MenuItem();
            labelsWizardItem.setText("Label Wizard");
            // Resolves the right-clicked toggle to its system label and takes index 0 as inputs
            // and index 1, when present, as outputs. Example: label X on one input and one output
            // group gives [inX, outX]; on an input only gives [inX] and an empty output list.
            labelsWizardItem.setOnAction(event -> {
                var node = contextMenu.getOwnerNode();
                if (Objects.isNull(node)) return;
                if(node instanceof ToggleButton toggleButton) {
                    var systemLabel = toggleButtonToSystemLabel.get(toggleButton);
                    var channels = systemLabelToChannels.get(systemLabel);
                    List<? extends ChannelFX> inputChannels = channels.get(0);
                    List<? extends ChannelFX> outputChannels = new ArrayList<>();
                    if (channels.size() > 1) {
                        outputChannels = channels.get(1);
                    }
                    LabelsWizardPanel.showFullSlotWizard(virtualDeviceFX, inputChannels, outputChannels);
                }
            });
            contextMenu.getItems().add(labelsWizardItem);
        }


        // Must run before refreshInputOutput, which walks the flow panes this call creates.
        initToggleButton(inputChannelsNameSizeAndList, outputChannelsNameSizeAndList);

        // The patch pane gets every output channel as keys and every input channel as values, each
        // in tuple order; what is shown is narrowed afterwards by refreshInputOutput.
        List<ChannelFX> keyList = new ArrayList<>();
        List<ChannelFX> valList = new ArrayList<>();
        outputChannelsNameSizeAndList.forEach(type -> keyList.addAll(type.get4()));
        inputChannelsNameSizeAndList.forEach(type -> valList.addAll(type.get4()));
        patchPane.setAllKeyVal(keyList, valList);
        refreshInputOutput();
        // override behavior
        PatchPaneControlsPane controls = patchPane.getControls();
        controls.showTestModeButton();
        // Grid controls are locked for as long as the device's snapshot service reports a snapshot
        // as active.
        controls.disabledControlsProperty().bind(virtualDeviceFX.getSnapshotService().snapshotActiveProperty());

        // The LED shows only in full-matrix mode, blinks orange, and a click on it turns the mode
        // off.
        OnOffLed customActionLed = controls.getCustomActionLed();
        customActionLed.visibleProperty().bind(showFullMatrixProperty());
        customActionLed.setBlink(Led.orange);
        customActionLed.setOnMouseClicked(event ->
                setShowFullMatrix(false)
        );
        customActionLed.setText("FULL ACCESS\nMATRIX");

        // Scrolling rows or columns, or zooming, changes which channels sit beside the meters, so
        // the matching meter set is rebound.
        patchPane.startRowShowedProperty().addListener((ChangeListener<? super Number>) (observable, oldValue, newValue) -> {
            updateInputsMeters();
        });
        patchPane.startColShowedProperty().addListener((ChangeListener<? super Number>) (observable, oldValue, newValue) -> {
            updateOutputsMeters();
        });

        patchPane.zoomProperty().addListener((ChangeListener<? super Number>) (observable, oldValue, newValue) -> {
            updateInputsMeters();
            updateOutputsMeters();
        });


    }

    /**
     * Collects the shown channels from the selected toggles in button order: outputs become the
     * grid keys and inputs the values. Each group is cut to its first validChannels entries unless
     * full-matrix mode is on. Example: a group of 8 channels with 5 valid shows channels 0 to 4,
     * or all 8 in full-matrix mode. The valid count must lie between 0 and the group size, or
     * subList throws.
     */
    protected void refreshInputOutput() {
        List<ChannelFX> channelOutList = new ArrayList<>();
        List<ChannelFX> channelInList = new ArrayList<>();

        for (Node n : outputButtonsPane.getChildren()) {
            ToggleButton toggleButton = (ToggleButton) n;
            if (!toggleButton.isSelected()) {
                continue;
            }
            IntegerProperty validProperty = outputToggleToValidChannels.get(toggleButton);
            List<? extends ChannelFX> channelList = outputToggleToChannels.get(toggleButton);
            int toIndex = getShowFullMatrix() ? channelList.size() : validProperty.get();

            List<? extends ChannelFX> subList = channelList.subList(0, toIndex);
            channelOutList.addAll(subList);
        }


        // Inputs also skip disabled toggles, so a group with no valid channels adds nothing even
        // if it is still selected.
        for (Node n : inputButtonsPane.getChildren()) {
            
            final var toggleButton = (ToggleButton) n;
            if (toggleButton.isSelected() && !toggleButton.isDisabled()) {
                List<? extends ChannelFX> channelList = inputToggleToChannels.get(toggleButton);
                final var validProperty = inputToggleToValidChannels.get(toggleButton);
                var toIndex = getShowFullMatrix() ? channelList.size() : validProperty.get();
                List<? extends ChannelFX> subList = channelList.subList(0, toIndex);
                channelInList.addAll(subList);
            }
        }


        // Meters are rebound after the grid content changes, since their channel assignment reads
        // back what is shown.
        patchPane.setShowedKeyVal(channelOutList, channelInList);
        updateInputsMeters();
        updateOutputsMeters();

    }

    /**
     * Binds input meters to the shown input channels starting at the first visible row; the slot
     * of a disabled channel stays hidden but still uses up its channel. Example: 6 meters, 20
     * shown inputs, first visible row 15: channels 15 to 19 go to meters 0 to 4 and meter 5 is
     * hidden.
     */
    private void updateInputsMeters() {
        if (inputFaders == null) {
            return;
        }
        List<ChannelFX> channelInList = patchPane.getShowedVal();
        int offset = patchPane.getStartRowShowed();
        // The first visible row must not exceed the shown count, or subList throws.
        List<ChannelFX> tmp = channelInList.subList(offset, channelInList.size());

        // Meters beyond the remaining channel count, or beyond the meter count, are hidden in the
        // else branch.
        int r = StrictMath.min(inputFaders.length, tmp.size());
        int j = 0;
        for (int i = 0; i < inputFaders.length; i++) {
            MicroCompactFader inputFader = inputFaders[i];
            if (i < r) {
                ChannelFX channelInFX = tmp.get(j);
                if (!disabledInputMeters.contains(channelInFX)) {
                    inputFader.setChannelFX(channelInFX);
                    inputFader.setAllVisible(true);
                } else {
                    inputFader.setAllVisible(false);
                }
                j++;
            } else {
                inputFader.setAllVisible(false);

            }
        }
        patchPane.getLeftComponent().requestRedraw();
    }

    /**
     * Mirror of updateInputsMeters for columns: shown output channels from the first visible
     * column onward, in order, one per meter.
     */
    private void updateOutputsMeters() {
        if (outputFaders == null) {
            return;
        }
        List<ChannelFX> channelOutList = patchPane.getShowedKey();
        int offset = patchPane.getStartColShowed();
        List<ChannelFX> tmp = channelOutList.subList(offset, channelOutList.size());

        int r = StrictMath.min(outputFaders.length, tmp.size());
        int j = 0;
        for (int i = 0; i < outputFaders.length; i++) {
            MicroCompactFader outputFader = outputFaders[i];
            if (i < r) {
                ChannelFX channelOutFX = tmp.get(j);
                if (!disabledOutputMeters.contains(channelOutFX)) {
                    outputFader.setChannelFX(channelOutFX);
                    outputFader.setAllVisible(true);
                } else {
                    outputFader.setAllVisible(false);
                }
                j++;
            } else {
                outputFader.setAllVisible(false);
            }
        }

        patchPane.getTopComponent().requestRedraw();
    }


    /**
     * Replaces the disabled set rather than adding to it, so calling with no names re-enables
     * every input meter. Each name matches the first input type with that type name; names with no
     * match are ignored. Safe before init(), because the meter update returns early while the
     * faders are null.
     */
    protected void setDisabledInputMeterPorts(String... inputPorts) {
        if (disabledInputMeters == null) {
            disabledInputMeters = new ArrayList<>();
        }
        disabledInputMeters.clear();
        for (String inputPort : inputPorts) {
            for (ChannelTypeInFX channelTypeInFX : virtualDeviceFX.getChannelTypeInList()) {
                if (channelTypeInFX.getTypeName().equals(inputPort)) {
                    disabledInputMeters.addAll(channelTypeInFX.getCompleteChannelInList());
                    break;
                }
            }
        }
        updateInputsMeters();
    }

    /**
     * Output counterpart of setDisabledInputMeterPorts, with the same replace, first-match and
     * ignore-unknown rules.
     */
    protected void setDisabledOutputMeterPorts(String... outputPorts) {
        if (disabledOutputMeters == null) {
            disabledOutputMeters = new ArrayList<>();
        }
        disabledOutputMeters.clear();
        for (String outputPort : outputPorts) {
            for (ChannelTypeOutFX channelTypeOutFX : virtualDeviceFX.getChannelTypeOutList()) {
                if (channelTypeOutFX.getTypeName().equals(outputPort)) {
                    disabledOutputMeters.addAll(channelTypeOutFX.getCompleteChannelOutList());
                    break;
                }
            }
        }
        updateOutputsMeters();
    }

    /**
     * Converts the types to their names and matches those names again against the device's input
     * types, so a type is handled by name rather than by identity.
     */
    protected void setDisabledInputMeterPorts(ChannelTypeInFX... inputPorts) {
        String[] ports = new String[inputPorts.length];
        for (int i = 0; i < inputPorts.length; i++) {
            ports[i] = inputPorts[i].getTypeName();
        }
        setDisabledInputMeterPorts(ports);
    }

    protected void setDisabledOutputMeterPorts(ChannelTypeOutFX... outputPorts) {
        String[] ports = new String[outputPorts.length];
        for (int i = 0; i < outputPorts.length; i++) {
            ports[i] = outputPorts[i].getTypeName();
        }
        setDisabledOutputMeterPorts(ports);
    }


    /**
     * Creates one toggle per tuple for inputs and then outputs, fills the lookup maps, selects the
     * first toggle on each side, and lays out the grid. The wrap-length bindings are attached
     * later on the FX thread, once the width they depend on can be found.
     */
    private void initToggleButton(List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> inputChannelsNameSizeAndList,
                                  List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> outputChannelsNameSizeAndList) {

        inputButtonsPane = new FlowPane();

        for (Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> channelNameSizeAndList : inputChannelsNameSizeAndList) {

            // Shows the first label when user labels are off and the second when on; it recomputes
            // when the switch or the second label changes.
            final StringBinding textBinding = Bindings.createStringBinding(() -> {
                boolean userLabels = getPatchPane().getControls().userSystemLabel().get();
                ObservableStringValue res;
                if (!userLabels) {
                    res = channelNameSizeAndList.get1();
                } else {
                    res = channelNameSizeAndList.get2();
                }
                if (res == null) {
                    return null;
                }
                return res.get();

            }, getPatchPane().getControls().userSystemLabel(), channelNameSizeAndList.get2());


            ToggleButton newToggleButton = new ToggleButton();
            newToggleButton.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
            newToggleButton.textProperty().bind(textBinding);
            // Registers the toggle's tab key; used both to report and to restore the selection as
            // tab keys.
            toggleButtonAndTabKeys.put(newToggleButton, channelNameSizeAndList.get5());

            final Tooltip tooltip = new Tooltip();
            tooltip.textProperty().bind(textBinding);
            newToggleButton.setTooltip(tooltip);

            SimpleIntegerProperty validChannels = channelNameSizeAndList.get3();

            // A group with no valid channels is disabled unless full-matrix mode is on; the
            // binding follows both the count and the flag.
            newToggleButton.disableProperty().bind(
                    Bindings.createBooleanBinding(() -> {
                        int currentValid = validChannels.get();
                        boolean showInvalid = getShowFullMatrix();
                        return !showInvalid && currentValid == 0;
                    }, validChannels, showFullMatrixProperty())
            );

            // Left click without Shift always leaves the clicked toggle as the only input
            // selection. With Shift it flips the clicked toggle but never leaves zero selected:
            // the last selected toggle is reselected. Right click shows the shared menu when
            // seeMenu allows it.
            newToggleButton.setOnMouseClicked(event -> {
                final var button = event.getButton();
                boolean leftClick = Objects.equals(button, MouseButton.PRIMARY);
                boolean rightClick = Objects.equals(button, MouseButton.SECONDARY);
                if (leftClick) {
                    // Before anything else, an enabled toggle is selected when nothing is, so the
                    // rules below always start from at least one selection.
                    if (!atLeastOneInputSelected() && !newToggleButton.isDisabled()) {
                        newToggleButton.setSelected(true);
                    }
                    if (!event.isShiftDown()) {
                        for (final var other : inTypeToggleButtonList) {
                            if (!other.equals(newToggleButton)) {
                                other.setSelected(false);
                            }
                        }
                        if (!atLeastOneInputSelected()) {
                            newToggleButton.setSelected(true);
                        }
                    } else {
                        if (newToggleButton.isSelected()) {
                            newToggleButton.setSelected(false);
                            if (!atLeastOneInputSelected()) {
                                newToggleButton.setSelected(true);
                            }
                        } else {
                            newToggleButton.setSelected(true);
                        }

                    }
                    refreshInputOutput();
                } else if (rightClick){
                    if (seeMenu) {
                        contextMenu.show(newToggleButton, event.getScreenX(), event.getScreenY());
                    }
                }

            });

            newToggleButton.setFocusTraversable(false);
            // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the minimum width follows the
            // preferred width that the wrap bindings keep setting.
            newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
            newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
            newToggleButton.setPrefWidth(SMALL_WIDTH);
            newToggleButton.setFont(BUTTON_FONT);


            inTypeToggleButtonList.add(newToggleButton);

            List<? extends ChannelFX> completeChannelList = channelNameSizeAndList.get4();
            inputToggleToChannels.put(newToggleButton, completeChannelList);
            inputToggleToValidChannels.put(newToggleButton, validChannels);
         
            inputButtonsPane.getChildren().add(newToggleButton);

            // The label is read once here, so later label changes do not move the toggle to
            // another Label Wizard group.
            ObservableStringValue systemLabelProperty = channelNameSizeAndList.get1();
            String systemLabel = systemLabelProperty.get();
            List<List<? extends ChannelFX>> value = new ArrayList<>();
            List<? extends ChannelFX> tmp = completeChannelList;
            // For a GENERATOR group only channels 2 to 7 go to the Label Wizard (subList end is
            // exclusive), which needs at least 8 channels in that list.
            if (Objects.equals(systemLabel, "GENERATOR")) {
                tmp = completeChannelList.subList(2,8);
            }
            value.add(tmp);
            // Each input tuple stores a new list, so a later input tuple with the same system
            // label replaces the earlier one's entry.
            systemLabelToChannels.put(systemLabel, value);
            toggleButtonToSystemLabel.put(newToggleButton, systemLabel);
        }

        outputButtonsPane = new FlowPane();

        for (Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey> channelNameSizeAndList : outputChannelsNameSizeAndList) {
            final StringBinding textBinding = Bindings.createStringBinding(() -> {
                boolean userLabels = getPatchPane().getControls().userSystemLabel().get();
                ObservableStringValue res;
                if (!userLabels) {
                    res = channelNameSizeAndList.get1();
                } else {
                    res = channelNameSizeAndList.get2();
                }
                if (res == null) {
                    return null;
                }
                return res.get();

            }, getPatchPane().getControls().userSystemLabel(), channelNameSizeAndList.get2());


            // Same construction as the input toggles; only the lists, maps and flow pane differ.
            ToggleButton newToggleButton = new ToggleButton();
            newToggleButton.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
            newToggleButton.textProperty().bind(textBinding);
            toggleButtonAndTabKeys.put(newToggleButton, channelNameSizeAndList.get5());

            final Tooltip tooltip = new Tooltip();
            tooltip.textProperty().bind(textBinding);
            newToggleButton.setTooltip(tooltip);

            SimpleIntegerProperty validChannels = channelNameSizeAndList.get3();

            newToggleButton.disableProperty().bind(
                    Bindings.createBooleanBinding(() -> {
                        int currentValid = validChannels.get();
                        boolean showInvalid = getShowFullMatrix();
                        return !showInvalid && currentValid == 0;
                    }, validChannels, showFullMatrixProperty())
            );

            newToggleButton.setOnMouseClicked(event -> {
               final var button = event.getButton();
               boolean leftClick = Objects.equals(button, MouseButton.PRIMARY);
               boolean rightClick = Objects.equals(button, MouseButton.SECONDARY);
               if (leftClick) {
                   // Same rules as the input click handler, except this first guard does not check
                   // whether the toggle is disabled.
                   if (!atLeastOneOutputSelected()) {
                       newToggleButton.setSelected(true);
                   }
                   if (!event.isShiftDown()) {
                       for (final var other : outTypeToggleButtonList) {
                           if (!other.equals(newToggleButton)) {
                               other.setSelected(false);
                           }
                       }
                       if (!atLeastOneOutputSelected()) {
                           newToggleButton.setSelected(true);
                       }
                   } else {
                       if (newToggleButton.isSelected()) {
                           newToggleButton.setSelected(false);
                           if (!atLeastOneOutputSelected()) {
                               newToggleButton.setSelected(true);
                           }
                       } else {
                           newToggleButton.setSelected(true);
                       }

                   }
                   refreshInputOutput();
               } else if (rightClick){
                   if (seeMenu) {
                       contextMenu.show(newToggleButton, event.getScreenX(), event.getScreenY());
                   }
               }

            });

            newToggleButton.setFocusTraversable(false);
            newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
            newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
            newToggleButton.setPrefWidth(SMALL_WIDTH);
            newToggleButton.setFont(BUTTON_FONT);


            outTypeToggleButtonList.add(newToggleButton);

            List<? extends ChannelFX> completeChannelList = channelNameSizeAndList.get4();
            outputToggleToChannels.put(newToggleButton, completeChannelList);
            outputToggleToValidChannels.put(newToggleButton, validChannels);
            outputButtonsPane.getChildren().add(newToggleButton);

            ObservableStringValue systemLabelProperty = channelNameSizeAndList.get1();
            String systemLabel = systemLabelProperty.get();
            // Output groups append to the entry their input made; with no input of that label, an
            // empty list holds index 0 so outputs always start at index 1. Example: outputs only
            // give [[], outA].
            List<List<? extends ChannelFX>> allChannels = systemLabelToChannels.get(systemLabel);
            if (allChannels == null) {
                allChannels = new ArrayList<>();
                allChannels.add(List.of());

            }

            allChannels.add(completeChannelList);
            systemLabelToChannels.put(systemLabel, allChannels);
            toggleButtonToSystemLabel.put(newToggleButton, systemLabel);
        }

        // Starts with the first input and first output group selected; at least one tuple on each
        // side is required, or get(0) throws.
        final ToggleButton firstInToggle = inTypeToggleButtonList.get(0);
        firstInToggle.setSelected(true);
        final ToggleButton firstOutToggle = outTypeToggleButtonList.get(0);
        firstOutToggle.setSelected(true);

        // The input buttons are laid out as a horizontal flow and rotated to run vertically, with
        // right-to-left orientation setting which end the first button sits at after the turn.
        inputButtonsPane.setRotate(-90.0);
        inputButtonsPane.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
        inputButtonsPane.setAlignment(Pos.CENTER);

        // A Group's layout bounds include its children's transforms, so the stack pane sizes the
        // input column by the rotated extent rather than the flow pane's unrotated size.
        Group groupIn = new Group(inputButtonsPane);
        StackPane stackPaneIn = new StackPane(groupIn);
        stackPaneIn.setPadding(new Insets(0, 5, 0, 5));

        outputButtonsPane.setAlignment(Pos.CENTER);


        Group groupOut = new Group(outputButtonsPane);
        StackPane stackPaneOut = new StackPane(groupOut);
        stackPaneOut.setPadding(new Insets(5, 0, 5, 0));

        // waits for the device window to exist, then binds the wrap lengths on the FX thread
        final Thread thread = new Thread(() -> {
            ReadOnlyDoubleProperty observableWidth;
            // In window mode the device stage may not exist yet, so the map is polled every 200 ms
            // until it does; an interrupt is only printed and the polling goes on. In other modes
            // the device home's root panel width is used at once.
            DeviceHomeMode currentMode = DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX);
            if (currentMode == DeviceHomeMode.WINDOW) {
                Wrapper<HomeStage> homeStage = new Wrapper<>(AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX));

                while (homeStage.value == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    homeStage.value = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                }
                observableWidth = homeStage.value.widthProperty();
            } else {
                DeviceHome deviceHome = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                Pane rootPanel = deviceHome.getRootPanel();
                observableWidth = rootPanel.widthProperty();
            }

            // The bindings touch live nodes, so they are created on the FX thread.
            Platform.runLater(() -> {
                // Chooses the top row's wrap length, and with it the number of button lines, from
                // the window width minus the input column width.
                outputButtonsPane.prefWrapLengthProperty().bind(
                        new DoubleBinding() {

                            {
                                bind(observableWidth, stackPaneIn.widthProperty(), fixedButtonsWidthOutProperty());
                            }

                            @Override
                            protected double computeValue() {


                                // Width left for the output buttons: the window or root panel
                                // width minus the rotated input column.
                                final double length = observableWidth.get() - stackPaneIn.getWidth();

                                int size = outputButtonsPane.getChildren().size();
                                double fixedWidth = getFixedButtonsWidthOut();
                                // A fixed width, when set, replaces both default widths, so the
                                // same width is used whether the buttons fit or wrap.
                                final double widthSmall = fixedWidth != -1.0 ? fixedWidth : ChannelToChannelRoutingPane.SMALL_WIDTH;
                                // small
                                final double total = size * widthSmall;
                                // All on one line at small width: the extra half button of slack
                                // keeps the last one from wrapping. Example: 6 buttons at 78 with
                                // 700 available give 468 + 39 = 507.
                                if (total <= length) {
                                    for (Node n : outputButtonsPane.getChildren()) {
                                        ToggleButton b = (ToggleButton) n;
                                        b.setPrefWidth(widthSmall);
                                    }
                                    return total + widthSmall / 2.0;
                                }
                                final double widthBig;
                                // big start
                                int i = 1;
                                if(fixedWidth != -1.0 ) {
                                    widthBig = fixedWidth;
                                } else {
                                    widthBig = ChannelToChannelRoutingPane.BIG_WIDTH;
                                }

                                // Computing the binding also resets every button's preferred
                                // width, so the width chosen here is the width drawn.
                                for (Node n : outputButtonsPane.getChildren()) {
                                    ToggleButton b = (ToggleButton) n;
                                    b.setPrefWidth(widthBig);
                                }

                                double result;
                                // Tries 2, 3, … lines and stops at the first whose row length
                                // fits. Example: 10 buttons at 110 with 600 available: 2 lines
                                // need 5 × 110 + 55 = 605, too long; 3 lines need ceil(10 / 3) = 4
                                // buttons, 440, which is returned.
                                do {
                                    i++;
                                    if (size % i == 0) {
                                        result = (double) size / i * widthBig + 0.5 * widthBig;
                                    } else {
                                        final int count = size / i + 1;
                                        result = count * widthBig;
                                    }
                                } while (result > length);
                                return result;


                            }
                        }
                );

                // The rotated input column wraps along the height of the patch grid plus the
                // output row above it.
                inputButtonsPane.prefWrapLengthProperty().bind(
                        new DoubleBinding() {
                            {
                                bind(patchPane.heightProperty(), stackPaneOut.heightProperty(), fixedButtonsWidthInProperty());
                            }

                            @Override
                            protected double computeValue() {


                                final double length = patchPane.getHeight() + stackPaneOut.getHeight();
                                final int size = inputButtonsPane.getChildren().size();
                                final double fixedWidth = getFixedButtonsWidthIn();
                                final double widthSmall = fixedWidth != -1.0 ? fixedWidth : ChannelToChannelRoutingPane.SMALL_WIDTH;
                                // small
                                final double total = size * widthSmall;
                                // Same single-line test and half-button slack as the output row.
                                if (total <= length) {
                                    for (Node n : inputButtonsPane.getChildren()) {
                                        ToggleButton b = (ToggleButton) n;
                                        b.setPrefWidth(widthSmall);
                                    }
                                    return total + widthSmall / 2.0;
                                }
                                // big
                                final double widthBig;
                                if(fixedWidth != -1.0 ) {
                                    widthBig = fixedWidth;
                                } else {
                                    widthBig = ChannelToChannelRoutingPane.BIG_WIDTH;
                                }
                                for (Node n : inputButtonsPane.getChildren()) {
                                    ToggleButton b = (ToggleButton) n;
                                    b.setPrefWidth(widthBig);
                                }
                                // Without room for one line, the input buttons always go onto two
                                // lines. Example: 7 buttons at 110 give ceil(7 / 2) = 4 per line,
                                // 440; 8 buttons give 4 × 110 + 55 = 495.
                                if (size % 2 == 0) {
                                    return size / 2.0 * widthBig + 0.5 * widthBig;
                                } else {
                                    int count = size / 2 + 1;
                                    return count * widthBig;
                                }
                            }
                        }
                );


            });
        });

        // Daemon, so the polling loop cannot keep the JVM alive if the stage never appears.
        thread.setDaemon(true);
        thread.start();

        // The input column spans both rows on the left; the output row sits above the patch grid
        // on the right.
        gridPane.add(stackPaneIn, 0, 0, 1, 2);
        gridPane.add(stackPaneOut, 1, 0);
        gridPane.add(patchPane, 1, 1);
        // -1 is USE_COMPUTED_SIZE for min, pref and max; columns and rows never grow, and their
        // content is centred and filled.
        gridPane.getColumnConstraints().add(new ColumnConstraints(-1, -1, -1, Priority.NEVER, HPos.CENTER, true));
        gridPane.getColumnConstraints().add(new ColumnConstraints(-1, -1, -1, Priority.NEVER, HPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true));
        // Replaces every child of this pane with the grid.
        getChildren().setAll(gridPane);
    }

    private boolean atLeastOneInputSelected() {
        for (ToggleButton toggleButton : inTypeToggleButtonList) {
            if (toggleButton.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private boolean atLeastOneOutputSelected() {
        for (ToggleButton toggleButton : outTypeToggleButtonList) {
            if (toggleButton.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Rebinds the link to the patch pane and the new device, then schedules a refresh whenever any
     * channel type's valid count changes.
     */
    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        linkToFX.setPatchPane(patchPane);
        linkToFX.setVirtualDeviceFX(virtualDeviceFX);

        // Every invalidation submits the same runnable, with id 3 and 500, to one RunOnce created
        // for this call; the runnable refreshes the grid and reloads the link on the FX thread.
        RunOnce runOnce = new RunOnce();
        RunOnceRunnable runOnceRunnable = new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return 3;
            }

            @Override
            public void run() {
                Platform.runLater(() -> {
                    refreshInputOutput();
                    linkToFX.clearAndFillFromFX();
                });
            }
        };
        InvalidationListener invalidationListener =  observable -> {
            runOnce.submit(runOnceRunnable, 500);
        };

        // The device properties hold the listener only through WeakInvalidationListener, so it is
        // handed to storeStrongReference before being registered.
        storeStrongReference(invalidationListener);

        virtualDeviceFX.getChannelTypeInList().forEach(channelTypeInFX -> channelTypeInFX.validChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener)));
        virtualDeviceFX.getChannelTypeOutList().forEach(channelTypeInFX -> channelTypeInFX.validChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener)));

    }

    /**
     * Returns the keys after the start marker up to the stop marker, markers excluded, and ignores
     * keys before the first start. Example: [INPUT, a, b, OUTPUT, c] gives [a, b] for INPUT to
     * OUTPUT and [c] for OUTPUT to INPUT.
     */
    List<TabKey> splitTabKeysOn(TabKey start, TabKey stop, TabKey... keys) {
        List<TabKey> theList = new ArrayList<>();
        boolean found = false;
        for (TabKey aKey : keys) {
            if (aKey.equals(start)) {
                found = true;
            } else if (aKey.equals(stop)) {
                found = false;
            } else if (found) {
                theList.add(aKey);
            }
        }
        return theList;
    }

    /**
     * Only dims the pane to 40 % opacity when disabled; input is not blocked.
     */
    protected void updateStatus(final boolean enabled) {
        if (enabled) {
            this.setOpacity(1.0);
        } else {
            this.setOpacity(0.4);
        }
    }


    /**
     * Reports the selection as INPUT, the selected input keys, OUTPUT, then the selected output
     * keys, in button order; setSelectedTabKeys reads this same layout. Example: [INPUT, in1,
     * OUTPUT, out2, out3].
     */
    @Override
    public TabKey[] getSelectedTabKeys() {
        List<TabKey> result = new ArrayList<>();
        result.add(PatchNames.INPUT);
        for (var otherBtn : inTypeToggleButtonList) {
            if (otherBtn.isSelected()) {
                TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                result.add(tabKey);

            }
        }
        result.add(PatchNames.OUTPUT);
        for (var otherBtn : outTypeToggleButtonList) {
            if (otherBtn.isSelected()) {
                TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                result.add(tabKey);

            }
        }
        return result.toArray(TabKey[]::new);
    }

    /**
     * Runs on the common pool and hands off to the FX thread. Toggles whose key is not listed are
     * cleared, so a list without input or output keys can leave a side with nothing selected,
     * because the one-selection rule lives only in the click handlers.
     */
    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        return CompletableFuture.runAsync(() -> {
                    ThreadHelper.moveToFXThread(() -> {
                        List<TabKey> inputKeys = splitTabKeysOn(PatchNames.INPUT, PatchNames.OUTPUT, keys);
                        List<TabKey> outputKeys = splitTabKeysOn(PatchNames.OUTPUT, PatchNames.INPUT, keys);

                        for (var otherBtn : inTypeToggleButtonList) {
                            TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                            boolean contains = inputKeys.contains(tabKey);
                            otherBtn.setSelected(contains);


                        }
                        for (var otherBtn : outTypeToggleButtonList) {
                            TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                            boolean contains = outputKeys.contains(tabKey);
                            otherBtn.setSelected(contains);
                        }

                        refreshInputOutput();
                    });
                }
        );
    }

    public BooleanProperty showFullMatrixProperty() {
        return showFullMatrix;
    }

    public boolean getShowFullMatrix() {
        return showFullMatrix.get();
    }

    public void setShowFullMatrix(boolean showFullMatrix) {
        this.showFullMatrix.set(showFullMatrix);
    }

    /**
     * -1 means unset; any other value is used at both the one-line and the wrapped width for the
     * input column, and a change re-runs its wrap binding.
     */
    public DoubleProperty fixedButtonsWidthInProperty() {
        return fixedButtonsWidthIn;
    }

    public double getFixedButtonsWidthIn() {
        return fixedButtonsWidthIn.get();
    }

    public void setFixedButtonsWidthIn(double fixedButtonsWidthIn) {
        this.fixedButtonsWidthIn.set(fixedButtonsWidthIn);
    }

    /**
     * -1 means unset; otherwise the value sets every output button's width, and a change re-runs
     * the output wrap binding.
     */
    public DoubleProperty fixedButtonsWidthOutProperty() {
        return fixedButtonsWidthOut;
    }

    public double getFixedButtonsWidthOut() {
        return fixedButtonsWidthOut.get();
    }

    public void setFixedButtonsWidthOut(double fixedButtonsWidthOut) {
        this.fixedButtonsWidthOut.set(fixedButtonsWidthOut);
    }


}
