/*
 * Builds an editable table of clock sync sources ordered by the device's "clockPriorities" list,
 * loading its layout from FXML with this pane as both root and controller. The FXML load runs
 * initialize(), which picks the candidate sources, sorts them into WCK, MADI and network groups,
 * and sets up row heights, drag handling and a cell factory per column. Then, on the FX thread,
 * initListeners() attaches one shared listener to the module status properties and to the
 * priorities, and updateItems() fills the table. Dragging rows calls updatePriorities(), which
 * writes new ranks back to "clockPriorities", and that listener reorders the table again.
 * Subclasses supply the source list and the device-specific LEDs and labels.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.DragEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.ProdigyWCKInputRateBtn;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabeled;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.label.FastSrcStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.led.AutoFastSrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.led.FastSrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.clock.hold.AESSlotStatusHoldLed;
import pro.alvetro.directout.gui.prodigy.clock.hold.LTCStatusHoldLed;
import pro.alvetro.directout.gui.prodigy.clock.hold.MadiStatusHoldLed;
import pro.alvetro.directout.gui.prodigy.clock.hold.NetworkStatusHoldLed;
import pro.alvetro.directout.gui.prodigy.clock.hold.WckStatusHoldLed;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.label.SrcStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoStatusLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.MadiNetbaseSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.NetbaseDuoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.SrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneCored;
import pro.alvetro.directout.gui.prodigy.status.led.LTCStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.MadiStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.NetworkStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.VideoInStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.WckStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESSlotStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.internal.Internal441StatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.internal.Internal48StatusLed;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

import static javafx.beans.binding.Bindings.and;
import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.createDoubleBinding;
import static javafx.beans.binding.Bindings.createObjectBinding;
import static javafx.scene.layout.Priority.ALWAYS;
import static pro.alvetro.components.presentation.util.manager.FontManager.getFont;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.addCustomTableStyle;
import static pro.alvetro.components.presentation.util.manager.GridPaneUtilities.replaceNode;
import static pro.alvetro.components.util.TableViewUtils.setMultiRowDrag;
import static pro.alvetro.components.util.TableViewUtils.setRemoveScrollBars;

/**
 * Subclasses must implement setSyncSources and the LED and label factory hooks. Several other
 * hooks return null here, and some cell factories dereference their result, so which hooks a
 * subclass overrides decides which module layouts can render.
 */
public abstract class ClockPriorityPane extends StackPane {
    /**
     * The status LEDs built in getStatusLed pass the literal 11 rather than this constant, so
     * changing it does not resize them.
     */
    protected static final int LED_RADIUS = 11;

    /**
     * Each item is a SyncSource constant. updateItems replaces the whole items list rather than
     * editing it in place, which is what prefHeightBinding relies on through itemsProperty.
     */
    @FXML protected TableView<ProdigyData.SyncSource> sourcesTable;

    /**
     * The cell value in each column is a whole node. The factories below build a new node every
     * time the table asks for a cell value, so any per-source state must live in the device
     * properties or the arrays further down, not in the nodes.
     */
    @FXML private TableColumn<ProdigyData.SyncSource, Node> priorityColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, Button> syncSourceColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, Node> statusColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, OnOffLed> autoEnableColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, OnOffLed> enableColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, OnOffLed> manualColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, Node> clockMasterColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, Node> fastSRCColumn;
    @FXML private TableColumn<ProdigyData.SyncSource, Node> srcColumn;

    /**
     * Both rectangles get their height bound to the table height in initialize, so they always
     * span the table.
     */
    @FXML public Rectangle firstRegion;
    @FXML public Rectangle secondRegion;

    /**
     * Shown only while the snapshot service's edit scope is set. The snapshot listener near the
     * end of initialize toggles it.
     */
    @FXML private HBox anchor;

    /**
     * Must be assigned before the FXML load, because initialize reads it during load() to build
     * every cell node.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Filled in initListeners with one status property per module slot, sized from the device
     * type's ASMConstants. These stay null until initListeners runs, so updateItems must not be
     * called before it.
     */
    private PropertyFX[] slotModules;
    private PropertyFX[] madiModules;
    private PropertyFX[] networkModules;

    /**
     * The base list of candidate sources, built in initSources during the FXML load.
     * getAvailableSyncSources returns this same list object, not a copy.
     */
    private ArrayList<ProdigyData.SyncSource> availableSyncSources;

    /**
     * Holds a List<Integer> indexed by SyncSourcePriorityIndex code, where each entry is that
     * source's rank. updateItems sorts rows by these ranks and updatePriorities rewrites them.
     */
    private PropertyFX clockPriorities;

    /**
     * Kept in a field because it is registered only through WeakInvalidationListener wrappers.
     * Without this strong reference it could be garbage-collected, and module or priority changes
     * would stop refreshing the table.
     */
    private InvalidationListener updateItemsListener;

    /**
     * Holds one wrapper per network source, each bound to that module's type. The extractor makes
     * the list itself report an invalidation whenever any wrapper's value changes, so bindings
     * that depend on the list follow module swaps.
     */
    private ObservableList<ReadOnlyObjectWrapper<ProdigyData.NetworkSlot>> netModules;
    /**
     * Subsets of the available sources chosen by a substring of their description. A source's
     * position in its subset is the zero-based module index used to build property names.
     */
    private List<ProdigyData.SyncSource> wckSources;
    private List<ProdigyData.SyncSource> madiSources;
    private List<ProdigyData.SyncSource> netSources;

    /**
     * Held in a field for the same reason as updateItemsListener: it is added only through a
     * WeakChangeListener.
     */
    private ChangeListener<Boolean> snapshotListener;

    /**
     * These arrays remember the LEDs built most recently for each module index. When the table
     * rebuilds a cell, the old LED is unwrapped from the snapshot wrapper before a new one is
     * wrapped, so each index keeps only its latest wrapped LED. A null slot means nothing has been
     * built yet.
     */
    private FastSrcOnOffLed[] madiInFastSrcLeds;
    private FastSrcOnOffLed[] madiOutFastSrcLeds;
    private FastSrcOnOffLed[] madiAutoFastSrcLeds;
    private FastSrcOnOffLed[] netFastSrcLeds;
    private FastSrcOnOffLed[] netAutoFastSrcLeds;
    /**
     * These sets do the same job as the LED arrays for the per-sub-slot SRC LEDs of each network
     * module. Each set is unwrapped and replaced whenever that module's SRC cell is rebuilt.
     */
    private HashSet<Madi2SrcIoSRCLed>[] netMadiNetbaseNodes;
    private HashSet<NetbaseDuoSRCLed>[] netbaseDuoNodes;
    private SrcOnOffLed[] netSrcLeds;


    /**
     * Computes the table's preferred height from its rows. It is bound to the table's prefHeight
     * except while a drag is in progress.
     */
    private DoubleBinding prefHeightBinding;
    /**
     * Caps the computed table height. It starts at Double.MAX_VALUE, which means no cap.
     */
    protected DoubleProperty maxTableHeight;

    public ClockPriorityPane(VirtualDeviceFX virtualDeviceFX) {
        // Both fields are set before load() runs, because initialize reads virtualDeviceFX, and
        // prefHeightBinding takes maxTableHeightProperty() as a dependency.
        this.virtualDeviceFX = virtualDeviceFX;
        maxTableHeight = new SimpleDoubleProperty(Double.MAX_VALUE);
        // Setting this pane as controller and root makes load() inject the @FXML fields and call
        // initialize() on this instance. That happens inside this constructor, before any subclass
        // constructor body or field initializer has run.
        FXMLLoader fxmlLoader = new FXMLLoader(ClockPriorityPane.class.getClassLoader().getResource("layouts/prodigy/ClockPriorityPane.fxml"));
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout makes construction fail with an unchecked exception.
            throw new RuntimeException(exception);
        }

        // initListeners must run before updateItems, because updateItems reads the module arrays
        // and clockPriorities that initListeners fills. Until this queued task runs, the table has
        // no items.
        ThreadHelper.moveToFXThread(() -> {
            initListeners();
            updateItems();
        });
    }

    @FXML
    protected void initialize() {
        // initSources must come first, because the three group filters below read the list it
        // fills.
        initSources();

        ArrayList<ProdigyData.SyncSource> tmpSources = new ArrayList<>(getAvailableSyncSources());
        // Each group keeps the order of the available list. For example, if MADI2 is the second
        // MADI match, madiIdx is 1 and the property names built for it use "madi2".
        wckSources = tmpSources.stream().filter(syncSource -> {
            String description = syncSource.getDescription();
            return description.contains("WCK");
        }).toList();

        madiSources = tmpSources.stream().filter(syncSource -> {
            String description = syncSource.getDescription();
            return description.contains("MADI");
        }).toList();

        netSources = tmpSources.stream().filter(syncSource -> {
            String description = syncSource.getDescription();
            return description.contains("NETWORK");
        }).toList();

        // Every array is sized to its group's count, so a group index from indexOf is always a
        // valid slot.
        madiInFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        madiOutFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        madiAutoFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        netFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        netAutoFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        // Plain HashSet arrays are created here because Java cannot create arrays of a
        // parameterized type. Each slot stays null until the SRC column builds that module's cell.
        netMadiNetbaseNodes = new HashSet[netSources.size()];
        netbaseDuoNodes = new HashSet[netSources.size()];
        netSrcLeds = new SrcOnOffLed[netSources.size()];
        netModules = FXCollections.observableArrayList(netModule -> new Observable[]{netModule});

        // netIdx 0 binds to the status property "network1Module", netIdx 1 to "network2Module",
        // and so on. Each wrapper holds the NetworkSlot that getFromCode maps the module code to.
        for (int netIdx = 0; netIdx < netSources.size(); netIdx++) {
            ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> tmp = new ReadOnlyObjectWrapper<>(null);
            netModules.add(tmp);

            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (netIdx + 1) + "Module");
            tmp.bind(createObjectBinding(() -> {
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                return ProdigyData.NetworkSlot.getFromCode(code);
            }, moduleProperty.valueProperty()));
        }

        for (TableColumn<ProdigyData.SyncSource, ?> column : sourcesTable.getColumns()) {
            // The negative padding lets the cell content use the cell's full area. The same style
            // goes on every column, including any added by the FXML.
            column.setStyle("-fx-alignment: center; -fx-padding: -1;");
        }
        addCustomTableStyle(sourcesTable);
        setRemoveScrollBars(sourcesTable);

        // A standard row is 50 high. A network row is 80 when its module is a MADI2 netbase or a
        // NetbaseDuo, and 160 when it is a MADI4 netbase, to make room for the extra sub-slot
        // LEDs.
        final double CELL_SIZE_MIN = 50d;
        final double CELL_SIZE_BIG = 80d;

        sourcesTable.setFixedCellSize(0); // reset fixed cell size to be able to use prefHeight on the tableview

        // Adds up a height for every row. For example, INT_48, WCK1 and a NETWORK1 holding a MADI4
        // netbase give 50 + 50 + 160 = 260, then 310 with the spare row, and finally min(310,
        // maxTableHeight). It depends on itemsProperty (the list reference that setItems
        // replaces), netModules (module type changes) and maxTableHeight.
        prefHeightBinding = Bindings.createDoubleBinding(() -> {
                    double size = 0d;
                    for (ProdigyData.SyncSource syncSource : sourcesTable.getItems()) {
                        // Only network rows have a variable height. Every other row, and any
                        // network module that matches none of the three types, falls through to
                        // CELL_SIZE_MIN.
                        if (netSources.contains(syncSource)) {
                            int netIdx = netSources.indexOf(syncSource);
                            ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> netModule = netModules.get(netIdx);
                            ProdigyData.NetworkSlot theModule = netModule.get();
                            if (theModule.isMadi2Netbase()) {
                                size += CELL_SIZE_BIG;
                                continue;
                            } else if (theModule.isNetbaseDuo()) {
                                size += CELL_SIZE_BIG;
                                continue;
                            } else if (theModule.isMadi4Netbase()) {
                                size += (CELL_SIZE_BIG * 2);
                                continue;
                            }
                        }
                        size += CELL_SIZE_MIN;
                    }
                    double tmp = size + CELL_SIZE_MIN; // plus 1row height to allow dragging in free row to the end of the list
                    return Math.min(tmp, getMaxTableHeight());
                },
                sourcesTable.itemsProperty(), netModules, maxTableHeightProperty());

        // The priority column's cell factory uses the same height rules per row, so this sum
        // matches the rows actually laid out. Change both places together.
        sourcesTable.prefHeightProperty().bind(prefHeightBinding);

        // The drop callback hands the reordered list of sources to updatePriorities. The row
        // customizer dims the LTC row when the device's coredVersion matches the given version
        // pattern.
        setMultiRowDrag(sourcesTable, this::updatePriorities, row ->
                row.itemProperty().addListener((observable, oldValue, newValue) -> {
                    // A row reports a null item when it is emptied or reused, so there is nothing
                    // to style.
                    if (newValue == null) {
                        return;
                    }
                    if (newValue.equals(ProdigyData.SyncSource.LTC)) {
                        String coredVersion = (String) virtualDeviceFX.getStatusProperty("coredVersion").getValue();
                        // The pattern accepts "v0." builds and "v1." builds whose minor digit is 0
                        // to 6. Any other version leaves the LTC row's opacity unchanged.
                        String regex = "v0.\\d+.\\d+|v1.[0-6].\\d+";
                        if (coredVersion.matches(regex)) {
                            row.setOpacity(0.5);
                        }
                    } else {
                        // Rows are reused for different items, so a non-LTC item must reset the
                        // half opacity that an LTC item may have left behind.
                        row.setOpacity(1d);
                    }
                })
        );

        // While something is dragged over the table, the height is unbound and one more row's
        // height is added, so there is room to drop below the last row.
        sourcesTable.addEventHandler(DragEvent.DRAG_ENTERED, event -> {
            sourcesTable.prefHeightProperty().unbind();

            // For example, a bound height of 310 becomes 360 while the drag is over the table.
            double prefHeight = prefHeightBinding.get() + CELL_SIZE_MIN;
            sourcesTable.setPrefHeight(prefHeight);
        });

        // Both branches end with the height bound again. If DRAG_ENTERED had unbound it, the
        // computed height is put back first. Otherwise the binding is reset by unbinding and
        // binding again.
        sourcesTable.addEventHandler(DragEvent.DRAG_DONE, event -> {
            if (!sourcesTable.prefHeightProperty().isBound()) {
                double prefHeight = prefHeightBinding.get();
                sourcesTable.setPrefHeight(prefHeight);
            } else {
                sourcesTable.prefHeightProperty().unbind();
            }
            sourcesTable.prefHeightProperty().bind(prefHeightBinding);
        });

        // Each row gets a PriorityButton keyed by the source's enum name. It is wrapped in a
        // StackPane whose prefHeight drives the row height, using the same per-module sizes as
        // prefHeightBinding.
        priorityColumn.setCellValueFactory(cellData -> {
            ProdigyData.SyncSource syncSource = cellData.getValue();
            PriorityButton priorityButton = new PriorityButton(virtualDeviceFX, syncSource.name());
            StackPane node = new StackPane(priorityButton);

            // Depending on netModules makes the cell grow or shrink as soon as a network slot's
            // module type changes, without rebuilding the cell.
            node.prefHeightProperty().bind(createDoubleBinding(() -> {
                if (netSources.contains(syncSource)) {
                    int netIdx = netSources.indexOf(syncSource);
                    ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> netModule = netModules.get(netIdx);
                    ProdigyData.NetworkSlot theModule = netModule.get();
                    if (theModule.isMadi2Netbase()) {
                        return CELL_SIZE_BIG;
                    } else if (theModule.isNetbaseDuo()) {
                        return CELL_SIZE_BIG;
                    } else if (theModule.isMadi4Netbase()) {
                        return CELL_SIZE_BIG * 2;
                    }
                }
                return CELL_SIZE_MIN;
            }, netModules));
            return new SimpleObjectProperty<>(node);
        });

        // Each SyncSourceButton receives the SyncSource constant itself, whereas the priority,
        // auto-enable and reset buttons receive its name.
        syncSourceColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(new SyncSourceButton(virtualDeviceFX, cellData.getValue())));

        // The main status LED comes from getStatusLed. Network rows also get rows of per-sub-slot
        // status LEDs, and each LED's container follows that LED's visible and managed flags, so
        // the LED decides whether its slot takes up space.
        statusColumn.setCellValueFactory(cellData -> {
            ProdigyData.SyncSource syncSource = cellData.getValue();
            VBox node = new VBox(getStatusLed(syncSource));
            node.setAlignment(Pos.CENTER);

            // A moduleIdx of -1 marks a source outside the network group, and such a row shows
            // only the main LED.
            int moduleIdx = -1;
            if (netSources.contains(syncSource)) {
                moduleIdx = netSources.indexOf(syncSource);
            }
            if (moduleIdx != -1) {
                HBox madiNetbaseABSlotBox = new HBox();
                HBox madiNetbaseCDSlotBox = new HBox();

                // Sub-slots 0 and 1 (labelled M1 and M2) are always built through the abstract
                // hook, so a subclass must return non-null here. Otherwise the visibility bindings
                // below dereference null.
                Madi2SrcIoStatusLed led = getMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, 0);
                Label label = new Label("M1");
                label.setFont(getFont("Arial", 10));
                VBox vBox = new VBox(GUIHelper.createSpacingV(10), led, label);
                HBox.setHgrow(vBox, Priority.ALWAYS);
                vBox.setAlignment(Pos.CENTER);
                vBox.visibleProperty().bind(led.visibleProperty());
                vBox.managedProperty().bind(led.managedProperty());
                madiNetbaseABSlotBox.getChildren().add(vBox);

                Madi2SrcIoStatusLed led1 = getMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, 1);
                Label label1 = new Label("M2");
                label1.setFont(getFont("Arial", 10));
                VBox vBox1 = new VBox(GUIHelper.createSpacingV(10), led1, label1);
                HBox.setHgrow(vBox1, Priority.ALWAYS);
                vBox1.setAlignment(Pos.CENTER);
                vBox1.visibleProperty().bind(led1.visibleProperty());
                vBox1.managedProperty().bind(led1.managedProperty());
                madiNetbaseABSlotBox.getChildren().add(vBox1);


                // getMadi4SrcIoStatusLed returns null in this class, so the M3 and M4 entries
                // appear only when a subclass overrides it for a MADI4 netbase.
                Madi2SrcIoStatusLed led2 = getMadi4SrcIoStatusLed(virtualDeviceFX, moduleIdx, 2);
                if (led2 != null) {
                    Label label2 = new Label("M3");
                    label2.setFont(getFont("Arial", 10));
                    VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led2, label2);
                    HBox.setHgrow(vBox2, Priority.ALWAYS);
                    vBox2.setAlignment(Pos.CENTER);
                    vBox2.visibleProperty().bind(led2.visibleProperty());
                    vBox2.managedProperty().bind(led2.managedProperty());
                    madiNetbaseCDSlotBox.getChildren().add(vBox2);
                }

                Madi2SrcIoStatusLed led3 = getMadi4SrcIoStatusLed(virtualDeviceFX, moduleIdx, 3);
                if (led3 != null) {
                    Label label2 = new Label("M4");
                    label2.setFont(getFont("Arial", 10));
                    VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led3, label2);
                    HBox.setHgrow(vBox2, Priority.ALWAYS);
                    vBox2.setAlignment(Pos.CENTER);
                    vBox2.visibleProperty().bind(led3.visibleProperty());
                    vBox2.managedProperty().bind(led3.managedProperty());
                    madiNetbaseCDSlotBox.getChildren().add(vBox2);
                }

                HBox netbaseDuoABSlotBox = new HBox();

                // NetbaseDuo sub-slots 0 and 1 are labelled A and B. This row sits under the MADI
                // rows, and the LEDs' own visibility decides which rows actually show.
                NetbaseDuoStatusLed led4 = getNetbaseDuoStatusLed(virtualDeviceFX, moduleIdx, 0);
                Label label2 = new Label("A");
                label2.setFont(getFont("Arial", 10));
                VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led4, label2);
                HBox.setHgrow(vBox2, Priority.ALWAYS);
                vBox2.setAlignment(Pos.CENTER);
                vBox2.visibleProperty().bind(led4.visibleProperty());
                vBox2.managedProperty().bind(led4.managedProperty());
                netbaseDuoABSlotBox.getChildren().add(vBox2);


                NetbaseDuoStatusLed led5 = getNetbaseDuoStatusLed(virtualDeviceFX, moduleIdx, 1);
                Label label3 = new Label("B");
                label3.setFont(getFont("Arial", 10));
                VBox vBox3 = new VBox(GUIHelper.createSpacingV(10), led5, label3);
                HBox.setHgrow(vBox3, Priority.ALWAYS);
                vBox3.setAlignment(Pos.CENTER);
                vBox3.visibleProperty().bind(led5.visibleProperty());
                vBox3.managedProperty().bind(led5.managedProperty());
                netbaseDuoABSlotBox.getChildren().add(vBox3);

                // The rows are stacked vertically. A container bound to a hidden, unmanaged LED
                // takes no layout space, so only the rows that match the installed module count
                // toward the cell height.
                VBox outerBox = new VBox();
                outerBox.getChildren().addAll(
                        madiNetbaseABSlotBox, madiNetbaseCDSlotBox,
                        netbaseDuoABSlotBox
                );
                node.getChildren().add(outerBox);
            }

            return new SimpleObjectProperty<>(node);
        });

        // The auto-enable, reset-penalty and manual buttons each bind to their source directly.
        // None of them depends on the network module type.
        autoEnableColumn.setCellValueFactory(cellData ->
                new SimpleObjectProperty<>(new AutoEnableButton(virtualDeviceFX, cellData.getValue().name())));

        enableColumn.setCellValueFactory(cellData ->
                new SimpleObjectProperty<>(new ResetPenaltyButton(virtualDeviceFX, cellData.getValue().name())));

        manualColumn.setCellValueFactory(cellData ->
                new SimpleObjectProperty<>(new ManualButton(virtualDeviceFX, cellData.getValue())));

        // The ClockMasterLed is keyed by source name. For network rows, a StackPane layers a MADI
        // netbase group and a NetbaseDuo group, and visibility bindings on the module type show at
        // most the groups that match.
        clockMasterColumn.setCellValueFactory(cellData -> {
            ProdigyData.SyncSource syncSource = cellData.getValue();
            VBox node = new VBox(new ClockMasterLed(virtualDeviceFX, cellData.getValue().name()));
            node.setAlignment(Pos.CENTER);

            int moduleIdx = -1;
            if (netSources.contains(syncSource)) {
                moduleIdx = netSources.indexOf(syncSource);
            }
            if (moduleIdx != -1) {
                String netModuleProperty = "network" + (moduleIdx + 1) + "Module";
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                VBox madiNetbaseOuterBox = new VBox();
                HBox abSlotBox = new HBox();

                // getMadiNetbaseSyncSourceLed returns null in this class, and its result is
                // dereferenced right away. Every network row therefore needs a subclass that
                // overrides it.
                MadiNetbaseSyncSourceLed led = getMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 0);
                Label label = new Label("M1");
                label.setFont(getFont("Arial", 10));
                VBox vBox = new VBox(GUIHelper.createSpacingV(10), led, label);
                HBox.setHgrow(vBox, Priority.ALWAYS);
                vBox.setAlignment(Pos.CENTER);
                vBox.visibleProperty().bind(led.visibleProperty());
                vBox.managedProperty().bind(led.managedProperty());
                abSlotBox.getChildren().add(vBox);

                MadiNetbaseSyncSourceLed led1 = getMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 1);
                Label label1 = new Label("M2");
                label1.setFont(getFont("Arial", 10));
                VBox vBox1 = new VBox(GUIHelper.createSpacingV(10), led1, label1);
                HBox.setHgrow(vBox1, Priority.ALWAYS);
                vBox1.setAlignment(Pos.CENTER);
                vBox1.visibleProperty().bind(led1.visibleProperty());
                vBox1.managedProperty().bind(led1.managedProperty());
                abSlotBox.getChildren().add(vBox1);

                HBox cdSlotBox = new HBox();

                MadiNetbaseSyncSourceLed led2 = getMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 2);
                Label label2 = new Label("M3");
                label2.setFont(getFont("Arial", 10));
                VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led2, label2);
                HBox.setHgrow(vBox2, Priority.ALWAYS);
                vBox2.setAlignment(Pos.CENTER);
                vBox2.visibleProperty().bind(led2.visibleProperty());
                vBox2.managedProperty().bind(led2.managedProperty());
                cdSlotBox.getChildren().add(vBox2);

                MadiNetbaseSyncSourceLed led3 = getMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 3);
                Label label3 = new Label("M4");
                label3.setFont(getFont("Arial", 10));
                VBox vBox3 = new VBox(GUIHelper.createSpacingV(10), led3, label3);
                HBox.setHgrow(vBox3, Priority.ALWAYS);
                vBox3.setAlignment(Pos.CENTER);
                vBox3.visibleProperty().bind(led3.visibleProperty());
                vBox3.managedProperty().bind(led3.managedProperty());
                cdSlotBox.getChildren().add(vBox3);

                madiNetbaseOuterBox.getChildren().addAll(abSlotBox, cdSlotBox);

                // The M1/M2 row shows for any MADI netbase module. The M3/M4 row shows only when
                // the module is also a MADI4 netbase.
                BooleanBinding abPresent = createBooleanBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    return fromCode.isMadiNetbase();
                }, moduleProperty.valueProperty());
                abSlotBox.visibleProperty().bind(abPresent);
                abSlotBox.managedProperty().bind(abPresent);

                BooleanBinding cdPresent = createBooleanBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    return fromCode.isMadi4Netbase();
                }, moduleProperty.valueProperty());
                cdSlotBox.visibleProperty().bind(cdPresent);
                cdSlotBox.managedProperty().bind(cdPresent);

                VBox netbaseDuoOuterBox = new VBox();
                HBox abSlotBox1 = new HBox();

                NetbaseDuoSyncSourceLed led4 = getNetbaseDuoSyncSourceLed(virtualDeviceFX, moduleIdx, 0);
                Label label4 = new Label("A");
                label4.setFont(getFont("Arial", 10));
                VBox vBox4 = new VBox(GUIHelper.createSpacingV(10), led4, label4);
                HBox.setHgrow(vBox4, Priority.ALWAYS);
                vBox4.setAlignment(Pos.CENTER);
                vBox4.visibleProperty().bind(led4.visibleProperty());
                vBox4.managedProperty().bind(led4.managedProperty());
                abSlotBox1.getChildren().add(vBox4);

                NetbaseDuoSyncSourceLed led5 = getNetbaseDuoSyncSourceLed(virtualDeviceFX, moduleIdx, 1);
                Label label5 = new Label("B");
                label5.setFont(getFont("Arial", 10));
                VBox vBox5 = new VBox(GUIHelper.createSpacingV(10), led5, label5);
                HBox.setHgrow(vBox5, Priority.ALWAYS);
                vBox5.setAlignment(Pos.CENTER);
                vBox5.visibleProperty().bind(led5.visibleProperty());
                vBox5.managedProperty().bind(led5.managedProperty());
                abSlotBox1.getChildren().add(vBox5);

                netbaseDuoOuterBox.getChildren().addAll(abSlotBox1);

                // The A/B group shows only for a NetbaseDuo module. Binding managed as well as
                // visible keeps a hidden group from reserving space in the StackPane.
                BooleanBinding present = createBooleanBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    return fromCode.isNetbaseDuo();
                }, moduleProperty.valueProperty());
                netbaseDuoOuterBox.visibleProperty().bind(present);
                netbaseDuoOuterBox.managedProperty().bind(present);

                node.getChildren().add(new StackPane(madiNetbaseOuterBox, netbaseDuoOuterBox));
            }
            return new SimpleObjectProperty<>(node);
        });

        // These bindings keep the two rectangles the same height as the table, including while a
        // drag temporarily changes it.
        firstRegion.heightProperty().bind(sourcesTable.heightProperty());
        secondRegion.heightProperty().bind(sourcesTable.heightProperty());

        // The cell is built according to the source's group. A WCK source gets an input-rate
        // button, a MADI source gets IN, OUT and Auto FastSRC LEDs, and a network source gets
        // IN/OUT and Auto except on MX devices. Any other source gets a null value, so the cell is
        // empty.
        fastSRCColumn.setCellValueFactory(cellData -> {
            // The Auto LED goes inside disableBox. When coredVersion matches the version pattern,
            // addDisablePane covers that box and shows the tooltip text instead of letting the LED
            // be used.
            StackPane disableBox = new StackPane();
            GUIHelper.setPrefSize(disableBox, -1, -1);
            disableBox.setAlignment(Pos.CENTER);
            DisablePaneCored.addDisablePane(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.[0-7]\\.\\d+)", disableBox,
                    "Auto FastSRC requires a newer system build.\nUpdates available at www.vendor.example",
                    DefaultTooltipDisablePane.Type.TOOLTIP);

            GridPane grid = new GridPane();
            // The three columns have a minimum width of 40 and grow equally, centred, to fill the
            // cell.
            grid.getColumnConstraints().addAll(
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true)
            );
            grid.setAlignment(Pos.CENTER);
            grid.setHgap(7.5);
            grid.setVgap(3);

            // On MX devices, network rows fall through to the null branch and get no FastSRC grid.
            ProdigyType type = ProdigyType.from(virtualDeviceFX);
            boolean isMX = Objects.equals(type, ProdigyType.MX);

            ProdigyData.SyncSource value = cellData.getValue();
            if (wckSources.contains(value)) {
                int wckIdx = wckSources.indexOf(value);
                // The source constant is rebuilt from the group index. For example, wckIdx 0 gives
                // WCK1. The button is placed at column 0, row 0 with span arguments 3, 1, across
                // the whole first row.
                ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.valueOf("WCK" + (wckIdx + 1));
                ProdigyWCKInputRateBtn inRateLabel = new ProdigyWCKInputRateBtn(virtualDeviceFX, wckIdx, syncSource);
                replaceNode(grid, inRateLabel, 0, 0, 3, 1);
            } else if (madiSources.contains(value)) {
                int madiIdx = madiSources.indexOf(value);

                // The factory runs again each time the table re-queries the cell. The LEDs stored
                // for this MADI index are unwrapped before new ones take their place, so each
                // property stays wrapped to one current LED.
                FastSrcOnOffLed madiInLed = madiInFastSrcLeds[madiIdx];
                FastSrcOnOffLed madiOutLed = madiOutFastSrcLeds[madiIdx];
                FastSrcOnOffLed madiAutoLed = madiAutoFastSrcLeds[madiIdx];
                if (madiInLed != null) {
                    SnapshotComponentWrapper.unwrap(madiInLed);
                }
                if (madiOutLed != null) {
                    SnapshotComponentWrapper.unwrap(madiOutLed);
                }
                if (madiAutoLed != null) {
                    SnapshotComponentWrapper.unwrap(madiAutoLed);
                }

                // For example, madiIdx 1 gives "madi2InFastSrc", "madi2OutFastSrc",
                // "madi2AutoFastSrc" and "madi2SrcBypass".
                String inProperty = "madi" + (madiIdx + 1) + "InFastSrc";
                String outProperty = "madi" + (madiIdx + 1) + "OutFastSrc";
                String autoProperty = "madi" + (madiIdx + 1) + "AutoFastSrc";
                String bypassProperty = "madi" + (madiIdx + 1) + "SrcBypass";

                madiInLed = new FastSrcOnOffLed(virtualDeviceFX, inProperty, "IN");
                madiOutLed = new FastSrcOnOffLed(virtualDeviceFX, outProperty, "OUT");
                madiAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);
                disableBox.getChildren().add(madiAutoLed);

                // The new LEDs are stored so the next rebuild of this cell can unwrap them.
                madiInFastSrcLeds[madiIdx] = madiInLed;
                madiOutFastSrcLeds[madiIdx] = madiOutLed;
                madiAutoFastSrcLeds[madiIdx] = madiAutoLed;

                PropertyFX fastSrcProperty = virtualDeviceFX.getProperty(inProperty);

                // OUT and Auto are shown at full opacity only when the IN property's value equals
                // true, and at 0.35 otherwise.
                DoubleBinding opacity = Bindings.when(Bindings.equal(fastSrcProperty.valueProperty(), true))
                        .then(1.0)
                        .otherwise(0.35);
                madiOutLed.opacityProperty().bind(opacity);
                madiAutoLed.opacityProperty().bind(opacity);

                // Each LED is wrapped for its own property. The Auto wrap also takes disableBox,
                // so that box belongs to the same snapshot wrapper.
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) fastSrcProperty, this, madiInLed);
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(outProperty), this, madiOutLed);
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(autoProperty), this, madiAutoLed, disableBox);

                // The IN label reads the IN and bypass properties. The OUT label also reads IN, so
                // its status can take the input setting into account.
                StatusLabeled<FastSrcStatusLabel> inLabel = new StatusLabeled<>(new FastSrcStatusLabel(virtualDeviceFX, inProperty, bypassProperty));
                StatusLabeled<FastSrcStatusLabel> outLabel = new StatusLabeled<>(new FastSrcStatusLabel(virtualDeviceFX, outProperty, inProperty, bypassProperty));

                // Row 0 holds the IN LED, the OUT LED and the Auto box. Row 1 holds the IN and OUT
                // labels under their LEDs.
                replaceNode(grid, madiInLed, 0, 0);
                replaceNode(grid, madiOutLed, 1, 0);
                replaceNode(grid, disableBox, 2, 0);
                replaceNode(grid, inLabel, 0, 1);
                replaceNode(grid, outLabel, 1, 1);

            } else if (!isMX && netSources.contains(value)) {
                int netIdx = netSources.indexOf(value);

                FastSrcOnOffLed netInLed = netFastSrcLeds[netIdx];
                FastSrcOnOffLed netAutoLed = netAutoFastSrcLeds[netIdx];
                if (netInLed != null) {
                    SnapshotComponentWrapper.unwrap(netInLed);
                }
                if (netAutoLed != null) {
                    SnapshotComponentWrapper.unwrap(netAutoLed);
                }

                // For example, netIdx 0 gives "network1FastSrc", "network1AutoFastSrc",
                // "network1Src" and "network1SrcBypass".
                String fastSrcProperty = "network" + (netIdx + 1) + "FastSrc";
                String autoProperty = "network" + (netIdx + 1) + "AutoFastSrc";
                String srcProperty = "network" + (netIdx + 1) + "Src";
                String bypassProperty = "network" + (netIdx + 1) + "SrcBypass";

                String netModuleProperty = "network" + (netIdx + 1) + "Module";
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                // The warning text is recomputed from the module type whenever "networkNModule"
                // changes, and both FastSRC LEDs receive it.
                StringBinding srcEnableWarningObservable = Bindings.createStringBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    return ProdigyData.NetworkSlot.getFastSrcEnableWarning(fromCode);
                }, moduleProperty.valueProperty());

                netInLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "IN", srcEnableWarningObservable);
                netAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);
                disableBox.getChildren().add(netAutoLed);

                netFastSrcLeds[netIdx] = netInLed;
                netAutoFastSrcLeds[netIdx] = netAutoLed;

                // The IN and OUT LEDs both drive the same FastSrc property. OUT is not stored in
                // an array. It is wrapped in the same call as IN, and only IN is unwrapped on the
                // next rebuild.
                FastSrcOnOffLed netOutLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "OUT", srcEnableWarningObservable);

                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(fastSrcProperty), this, netInLed, netOutLed);
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(autoProperty), this, netAutoLed, disableBox);

                // A single status label spans the IN and OUT columns. It reads the FastSrc,
                // bypass, Src and module properties.
                StatusLabeled<FastSrcStatusLabel> netLabel = new StatusLabeled<>(new FastSrcStatusLabel(virtualDeviceFX, fastSrcProperty, bypassProperty, srcProperty, netModuleProperty));

                replaceNode(grid, netInLed, 0, 0);
                replaceNode(grid, netOutLed, 1, 0);
                replaceNode(grid, disableBox, 2, 0);
                replaceNode(grid, netLabel, 0, 1, 2, 1);

                ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> netModuleWrapper = netModules.get(netIdx);
                PropertyFX enabledProperty = virtualDeviceFX.getProperty(srcProperty);
                // The grid is dimmed to 0.35 when the module's Src property is on and the module
                // type supports SRC. For example, enabled true with supported false leaves opacity
                // at 1.
                grid.opacityProperty().bind(createDoubleBinding(() -> {
                    boolean enabled = (boolean) enabledProperty.getValue(Boolean.class);
                    ProdigyData.NetworkSlot netModule = netModuleWrapper.get();
                    boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(netModule.getCode());
                    return (enabled && srcSupported) ? 0.35 : 1;
                }, enabledProperty.valueProperty(), netModuleWrapper));

                // This FastSRC grid is visible only for a standard network module. The other
                // module types show their SRC controls in the SRC column.
                grid.visibleProperty().bind(createBooleanBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    return fromCode.isStandard();
                }, moduleProperty.valueProperty()));

            } else {
                // A null cell value leaves the cell empty. This applies to sources in no group and
                // to network sources on MX devices.
                return null;
            }
            return new SimpleObjectProperty<>(grid);
        });

        // Network rows get three layered grids, one each for a standard module, a MADI netbase
        // module and a NetbaseDuo module. Each grid's visibility follows its first LED. Every
        // other row gets an empty StackPane.
        srcColumn.setCellValueFactory(cellData -> {
            StackPane node = new StackPane();

            GridPane stdGrid = new GridPane();
            stdGrid.getColumnConstraints().addAll(
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true)
            );
            stdGrid.setAlignment(Pos.CENTER);
            stdGrid.setHgap(7.5);
            stdGrid.setVgap(3);

            GridPane madiNetbaseGrid = new GridPane();
            madiNetbaseGrid.setAlignment(Pos.CENTER);
            madiNetbaseGrid.setHgap(7.5);
            madiNetbaseGrid.setVgap(3);

            GridPane netbaseDuoGrid = new GridPane();
            netbaseDuoGrid.setAlignment(Pos.CENTER);
            netbaseDuoGrid.setHgap(7.5);
            netbaseDuoGrid.setVgap(3);

            ProdigyData.SyncSource value = cellData.getValue();
            if (netSources.contains(value)) {
                int netIdx = netSources.indexOf(value);

                // This unwraps the IN LED from the previous build of this cell. The OUT LED was
                // wrapped in the same call, but only the IN LED is unwrapped here.
                SrcOnOffLed srcInLed = netSrcLeds[netIdx];
                if (srcInLed != null) {
                    SnapshotComponentWrapper.unwrap(srcInLed);
                }

                String netModuleProperty = "network" + (netIdx + 1) + "Module";
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                // This binding uses the HD SRC warning, unlike the FastSRC warning used in the
                // FastSRC column.
                StringBinding srcEnableWarningObservable = Bindings.createStringBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
                    return ProdigyData.NetworkSlot.getHDSrcEnableWarning(fromCode);
                }, moduleProperty.valueProperty());

                String srcProperty = "network" + (netIdx + 1) + "Src";
                // The IN and OUT LEDs share one Src property. The module property is passed so
                // each LED can react to the installed module type.
                srcInLed = new SrcOnOffLed(virtualDeviceFX, "IN", netModuleProperty, srcProperty, srcEnableWarningObservable);

                SrcOnOffLed srcOutLed = new SrcOnOffLed(virtualDeviceFX, "OUT", netModuleProperty, srcProperty, srcEnableWarningObservable);

                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(srcProperty), this, srcInLed, srcOutLed);

                // The snapshot shape is visible only while the edit scope is set and the IN LED
                // itself is visible, so no marker appears on a hidden standard grid.
                SnapshotFacade wrap = SnapshotComponentWrapper.getWrapFromNode(srcInLed);
                wrap.getShape().visibleProperty().bind(and(virtualDeviceFX.getSnapshotService().editScopeSetProperty(), srcInLed.visibleProperty()));

                StatusLabeled<SrcStatusLabel> netLabel = new StatusLabeled<>(new SrcStatusLabel(virtualDeviceFX, srcProperty));
                netLabel.visibleProperty().bind(srcInLed.visibleProperty());

                replaceNode(stdGrid, srcInLed, 0, 0);
                replaceNode(stdGrid, srcOutLed, 1, 0);
                replaceNode(stdGrid, netLabel, 0, 1, 2, 1);

                // LEDs from the previous build are unwrapped and the set is cleared. The new set
                // replaces it in the array, so the next rebuild unwraps exactly these LEDs.
                HashSet<Madi2SrcIoSRCLed> madiNetbaseNodeSet = netMadiNetbaseNodes[netIdx];
                if (madiNetbaseNodeSet != null && !madiNetbaseNodeSet.isEmpty()) {
                    madiNetbaseNodeSet.forEach(SnapshotComponentWrapper::unwrap);
                    madiNetbaseNodeSet.clear();
                }

                madiNetbaseNodeSet = new HashSet<>();
                netMadiNetbaseNodes[netIdx] = madiNetbaseNodeSet;

                // Sub-slots 0 and 1 each get an input and an output LED, and each label follows
                // its LED's visible and managed flags.
                Madi2SrcIoSRCLed slotAInLed = getMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 0, true);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot1InLabeled = new StatusLabeled<>(getMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 0, true));
                slot1InLabeled.visibleProperty().bind(slotAInLed.visibleProperty());
                slot1InLabeled.managedProperty().bind(slotAInLed.managedProperty());

                Madi2SrcIoSRCLed slotAOutLed = getMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 0, false);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot1OutLabeled = new StatusLabeled<>(getMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 0, false));
                slot1OutLabeled.visibleProperty().bind(slotAOutLed.visibleProperty());
                slot1OutLabeled.managedProperty().bind(slotAOutLed.managedProperty());

                Madi2SrcIoSRCLed slotBInLed = getMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 1, true);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot2InLabeled = new StatusLabeled<>(getMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 1, true));
                slot2InLabeled.visibleProperty().bind(slotBInLed.visibleProperty());
                slot2InLabeled.managedProperty().bind(slotBInLed.managedProperty());

                Madi2SrcIoSRCLed slotBOutLed = getMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 1, false);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot2OutLabeled = new StatusLabeled<>(getMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 1, false));
                slot2OutLabeled.visibleProperty().bind(slotBOutLed.visibleProperty());
                slot2OutLabeled.managedProperty().bind(slotBOutLed.managedProperty());

                madiNetbaseNodeSet.add(slotAInLed);
                madiNetbaseNodeSet.add(slotAOutLed);
                madiNetbaseNodeSet.add(slotBInLed);
                madiNetbaseNodeSet.add(slotBOutLed);

                // Column 0 holds inputs and column 1 holds outputs. Rows 0/1 are slot 0's LED and
                // label, and rows 2/3 are slot 1's.
                replaceNode(madiNetbaseGrid, slotAInLed, 0, 0);
                replaceNode(madiNetbaseGrid, slot1InLabeled, 0, 1);
                replaceNode(madiNetbaseGrid, slotAOutLed, 1, 0);
                replaceNode(madiNetbaseGrid, slot1OutLabeled, 1, 1);
                replaceNode(madiNetbaseGrid, slotBInLed, 0, 2);
                replaceNode(madiNetbaseGrid, slot2InLabeled, 0, 3);
                replaceNode(madiNetbaseGrid, slotBOutLed, 1, 2);
                replaceNode(madiNetbaseGrid, slot2OutLabeled, 1, 3);

                // The whole MADI netbase grid follows slot 0's input LED, so that LED's visibility
                // stands for the module type.
                madiNetbaseGrid.visibleProperty().bind(slotAInLed.visibleProperty());
                madiNetbaseGrid.managedProperty().bind(slotAInLed.managedProperty());

                ProdigyType fromType = ProdigyType.from(virtualDeviceFX);
                // Only MX devices get the two extra MADI4 sub-slots.
                boolean hasMadi4Netbase = Objects.equals(fromType, ProdigyType.MX);

                if (hasMadi4Netbase) {
                    // The extra sub-slots are 2 and 3. i = 0 uses rows 4/5 and i = 1 uses rows
                    // 6/7, with j = 0 for inputs in column 0 and j = 1 for outputs in column 1.
                    // getMadi4NetbaseLed returns null in this class and its result is
                    // dereferenced, so an MX subclass must override it.
                    int bAInLedRow = 4, rowOffset = 2;
                    for (int i = 0; i < 2; i++) {
                        int slotIdx = i + 2;
                        int row = bAInLedRow + i * rowOffset;
                        for (int j = 0; j < 2; j++) {
                            boolean input = j == 0;
                            Madi2SrcIoSRCLed theLed = getMadi4NetbaseLed(virtualDeviceFX, netIdx, slotIdx, input);
                            StatusLabeled<StatusLabel> labeled = new StatusLabeled<>(getMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, slotIdx, input));
                            labeled.visibleProperty().bind(theLed.visibleProperty());
                            labeled.managedProperty().bind(theLed.managedProperty());

                            madiNetbaseNodeSet.add(theLed);

                            replaceNode(madiNetbaseGrid, theLed, j, row);
                            replaceNode(madiNetbaseGrid, labeled, j, row + 1);
                        }
                    }
                }

                // Every LED in the set is wrapped with the element it reports through getToWrap,
                // so the input and output of one sub-slot can each bind to their own property.
                madiNetbaseNodeSet.forEach(led -> SnapshotComponentWrapper.wrap(virtualDeviceFX, led.getToWrap(), this, led));

                // The NetbaseDuo LEDs are unwrapped, cleared and replaced in the same way as the
                // MADI netbase set above.
                HashSet<NetbaseDuoSRCLed> netbaseDuoNodeSet = netbaseDuoNodes[netIdx];
                if (netbaseDuoNodeSet != null && !netbaseDuoNodeSet.isEmpty()) {
                    netbaseDuoNodeSet.forEach(SnapshotComponentWrapper::unwrap);
                    netbaseDuoNodeSet.clear();
                }

                netbaseDuoNodeSet = new HashSet<>();
                netbaseDuoNodes[netIdx] = netbaseDuoNodeSet;

                NetbaseDuoSRCLed slotAInLed1 = getNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 0, true);
                NetbaseDuoSRCLed slotAOutLed1 = getNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 0, false);
                StatusLabeled<StatusLabel> slotALabeled = new StatusLabeled<>(getNetbaseDuoSRCStatusLabel(virtualDeviceFX, netIdx, 0));
                slotALabeled.visibleProperty().bind(slotAInLed1.visibleProperty());
                slotALabeled.managedProperty().bind(slotAInLed1.managedProperty());

                NetbaseDuoSRCLed slotBInLed1 = getNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 1, true);
                NetbaseDuoSRCLed slotBOutLed1 = getNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 1, false);
                StatusLabeled<StatusLabel> slotBLabeled = new StatusLabeled<>(getNetbaseDuoSRCStatusLabel(virtualDeviceFX, netIdx, 1));
                slotBLabeled.visibleProperty().bind(slotBInLed1.visibleProperty());
                slotBLabeled.managedProperty().bind(slotBInLed1.managedProperty());

                netbaseDuoNodeSet.add(slotAInLed1);
                netbaseDuoNodeSet.add(slotAOutLed1);
                netbaseDuoNodeSet.add(slotBInLed1);
                netbaseDuoNodeSet.add(slotBOutLed1);

                // Sub-slot 0 (A) uses rows 0 and 1, and sub-slot 1 (B) uses rows 2 and 3. Each
                // label spans both columns under its input and output LEDs.
                replaceNode(netbaseDuoGrid, slotAInLed1, 0, 0);
                replaceNode(netbaseDuoGrid, slotAOutLed1, 1, 0);
                replaceNode(netbaseDuoGrid, slotALabeled, 0, 1, 2, 1);
                replaceNode(netbaseDuoGrid, slotBInLed1, 0, 2);
                replaceNode(netbaseDuoGrid, slotBOutLed1, 1, 2);
                replaceNode(netbaseDuoGrid, slotBLabeled, 0, 3, 2, 1);

                // The grid's visibility follows sub-slot 0's input LED, as with the MADI netbase
                // grid.
                netbaseDuoGrid.visibleProperty().bind(slotAInLed1.visibleProperty());
                netbaseDuoGrid.managedProperty().bind(slotAInLed1.managedProperty());

                netbaseDuoNodeSet.forEach(led -> SnapshotComponentWrapper.wrap(virtualDeviceFX, led.getToWrap(), this, led));

                // All three grids share one StackPane. Their visibility bindings decide which
                // show. The standard grid itself is not bound, but its label follows the Src IN
                // LED's visibility.
                node.getChildren().addAll(stdGrid, madiNetbaseGrid, netbaseDuoGrid);
            }

            return new SimpleObjectProperty<>(node);
        });

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // A null edit-scope value leaves the anchor as it is. Otherwise the anchor is shown
        // exactly while the edit scope is set.
        snapshotListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            anchor.setVisible(newValue);
        };
        snapshotService.editScopeSetProperty().addListener(new WeakChangeListener<>(snapshotListener));
    }

    /**
     * The default list is INT_44_1, INT_48, WCK1, MADI1, MADI2, NETWORK1, SLOT1–4 and LTC.
     * setSyncSources runs afterwards, during the FXML load in the base constructor.
     */
    private void initSources() {
        availableSyncSources = new ArrayList<>();
        availableSyncSources.addAll(Arrays.asList(
                ProdigyData.SyncSource.INT_44_1,
                ProdigyData.SyncSource.INT_48,
                ProdigyData.SyncSource.WCK1, ProdigyData.SyncSource.MADI1, ProdigyData.SyncSource.MADI2, ProdigyData.SyncSource.NETWORK1,
                ProdigyData.SyncSource.SLOT1, ProdigyData.SyncSource.SLOT2, ProdigyData.SyncSource.SLOT3, ProdigyData.SyncSource.SLOT4,
                ProdigyData.SyncSource.LTC
        ));
        setSyncSources();
    }

    /**
     * The slot, MADI and network counts come from the device type's constants. Every module status
     * property and the priorities property get the same weak listener, so any change rebuilds the
     * items.
     */
    private void initListeners() {
        ASMConstants constants = ProdigyType.getConstants(virtualDeviceFX);
        slotModules = new PropertyFX[constants.SLOTs()];
        madiModules = new PropertyFX[constants.MADIs()];
        networkModules = new PropertyFX[constants.AOIPs()];
        updateItemsListener = observable -> updateItems();

        // For example, i = 1 reads "slot1Module" into index 0. The loops are 1-based because the
        // property names are.
        for (int i = 1; i <= slotModules.length; i++) {
            slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module");
            slotModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
        }
        for (int i = 1; i <= madiModules.length; i++) {
            madiModules[i - 1] = virtualDeviceFX.getStatusProperty("madi" + i + "Module");
            madiModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
        }
        for (int i = 1; i <= networkModules.length; i++) {
            networkModules[i - 1] = virtualDeviceFX.getStatusProperty("network" + i + "Module");
            networkModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
        }
        clockPriorities = virtualDeviceFX.getProperty("clockPriorities");
        clockPriorities.valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
    }

    /**
     * The available sources are filtered first. SLOTn stays only when its module is AES4_IO or
     * AES4_SRC_IO, and MADIn or NETWORKn is dropped when its module code equals the EMPTY code.
     * The rest are sorted by rank and set as new items.
     */
    private void updateItems() {
        ArrayList<ProdigyData.SyncSource> syncSources = new ArrayList<>(this.getAvailableSyncSources());
        for (int i = 1; i <= slotModules.length; i++) {
            switch (ProdigyData.IOSlot.getFromCode((Integer) slotModules[i - 1].getValue())) {
                case AES4_IO:
                case AES4_SRC_IO:
                    break;
                default:
                    // Removing a source that is not in the list does nothing, so slots beyond the
                    // available list are harmless here.
                    syncSources.remove(ProdigyData.SyncSource.valueOf("SLOT" + i));
            }
        }
        for (int i = 1; i <= madiModules.length; i++) {
            int code = ProdigyData.MADISlot.EMPTY.getCode();
            // The stored value is compared with the EMPTY code through equals on the boxed value.
            // Any other code keeps the source in the table.
            boolean empty = madiModules[i - 1].getValue().equals(code);
            if (empty) {
                syncSources.remove(ProdigyData.SyncSource.valueOf("MADI" + i));
            }
        }
        for (int i = 1; i <= networkModules.length; i++) {
            int code = ProdigyData.NetworkSlot.EMPTY.getCode();
            boolean empty = networkModules[i - 1].getValue().equals(code);
            if (empty) {
                syncSources.remove(ProdigyData.SyncSource.valueOf("NETWORK" + i));
            }
        }

        // update sources
        List<Integer> priorities = (List<Integer>) clockPriorities.getValue();
        List<Pair<ProdigyData.SyncSource, Integer>> couples = new ArrayList<>(syncSources.size());
        for (ProdigyData.SyncSource syncSource : syncSources) {
            ProdigyData.SyncSourcePriorityIndex priorityIndex = ProdigyData.SyncSourcePriorityIndex.valueOf(syncSource.name());
            int priorityIndexCode = priorityIndex.getCode();
            // A source whose priority index falls outside the stored list gets no rank and is left
            // out of the table.
            if (priorityIndexCode < priorities.size()) {
                Integer idx = priorities.get(priorityIndexCode);
                couples.add(new Pair<>(syncSource, idx));
            }
        }
        // Rows are ordered by ascending rank. List.sort is stable, so sources with the same rank,
        // such as the 1000 placeholders, keep their order from the available list.
        couples.sort(Comparator.comparingInt(p -> {
            return p.getVal();
        }));
        ObservableList<ProdigyData.SyncSource> newSources = FXCollections.observableArrayList();
        for (int i = 1; i <= couples.size(); i++) {
            Pair<ProdigyData.SyncSource, Integer> couple = couples.get(i - 1);
            newSources.add(couple.getKey());
        }
        // Installing a new list invalidates itemsProperty, so prefHeightBinding recomputes the
        // table height.
        sourcesTable.setItems(newSources);
    }

    /**
     * A source's rank is its 1-based position in the list. For example, [MADI1, INT_48] stores 1
     * at MADI1's priority code and 2 at INT_48's, and every source not in the list gets the
     * placeholder. Writing "clockPriorities" then triggers updateItems.
     */
    private void updatePriorities(List<ProdigyData.SyncSource> syncSources) {
        try {
            ASMConstants constants = ProdigyType.getConstants(virtualDeviceFX);
            int syncSourcesNum = constants.SYNC_SOURCES();
            // The array is sized to the device type's sync source count. An entry that no loop
            // fills stays null.
            Integer[] newPriorities = new Integer[syncSourcesNum];

            for (ProdigyData.SyncSource syncSource : ProdigyData.SyncSource.values()) {
                // The range check skips priority codes beyond this device's count. The ranking
                // loop below has no such check.
                if (!syncSources.contains(syncSource)) {
                    String name = syncSource.name();
                    ProdigyData.SyncSourcePriorityIndex priorityIndex = ProdigyData.SyncSourcePriorityIndex.valueOf(name);
                    int code = priorityIndex.getCode();
                    if (code < newPriorities.length) {
                        newPriorities[code] = 1000; // sources missing from the table get a placeholder priority
                    }
                }
            }
            // A priority code outside the array throws here and is handled by the catch, so
            // nothing is written.
            for (int i = 1; i <= syncSources.size(); i++) {
                ProdigyData.SyncSource syncSource = syncSources.get(i - 1);
                String name = syncSource.name();
                ProdigyData.SyncSourcePriorityIndex priorityIndex = ProdigyData.SyncSourcePriorityIndex.valueOf(name);
                int code = priorityIndex.getCode();
                newPriorities[code] = i;
            }
            // Stream.toList returns an unmodifiable list that may contain nulls. Copying it into
            // an ArrayList gives the property a mutable list.
            List<Integer> value = new ArrayList<>(Arrays.stream(newPriorities).toList());
            clockPriorities.setValue(value);
        } catch (Exception e) {
            // Any failure is only logged. The table keeps its dragged order until the priorities
            // change again.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Called from initSources during the FXML load inside the base constructor. At that point the
     * subclass's field initializers and constructor body have not run yet.
     */
    protected abstract void setSyncSources();

    /**
     * This switch expression has no default, so it must name every SyncSource constant, and adding
     * a constant needs a case here. Network LEDs come from the subclass hook with a zero-based
     * index, so NETWORK1 maps to 0.
     */
    private LockSyncLed getStatusLed(ProdigyData.SyncSource syncSource) {
        return switch (syncSource) {
            case INT_44_1 -> new Internal441StatusLed(virtualDeviceFX, 11);
            case INT_48 -> new Internal48StatusLed(virtualDeviceFX, 11);
            case WCK1 -> new WckStatusLed(virtualDeviceFX, 11, 1);
            case WCK2 -> new WckStatusLed(virtualDeviceFX, 11, 2);
            case VIDEO -> new VideoInStatusLed(virtualDeviceFX, 11);
            case MADI1 -> new MadiStatusLed(virtualDeviceFX, 11, 1);
            case MADI2 -> new MadiStatusLed(virtualDeviceFX, 11, 2);
            case NETWORK1 -> getNetworkStatusLed(virtualDeviceFX, 0);
            case NETWORK2 -> getNetworkStatusLed(virtualDeviceFX, 1);
            case NETWORK3 -> getNetworkStatusLed(virtualDeviceFX, 2);
            case NETWORK4 -> getNetworkStatusLed(virtualDeviceFX, 3);
            case NETWORK5 -> getNetworkStatusLed(virtualDeviceFX, 4);
            case NETWORK6 -> getNetworkStatusLed(virtualDeviceFX, 5);
            case SLOT1 -> new AESSlotStatusLed(virtualDeviceFX, 11, 1);
            case SLOT2 -> new AESSlotStatusLed(virtualDeviceFX, 11, 2);
            case SLOT3 -> new AESSlotStatusLed(virtualDeviceFX, 11, 3);
            case SLOT4 -> new AESSlotStatusLed(virtualDeviceFX, 11, 4);
            case SLOT5 -> new AESSlotStatusLed(virtualDeviceFX, 11, 5);
            case SLOT6 -> new AESSlotStatusLed(virtualDeviceFX, 11, 6);
            case SLOT7 -> new AESSlotStatusLed(virtualDeviceFX, 11, 7);
            case SLOT8 -> new AESSlotStatusLed(virtualDeviceFX, 11, 8);
            case LTC -> new LTCStatusLed(virtualDeviceFX, 11);
        };
    }

    /**
     * Indices here are zero-based, so WCK1 maps to 0 and SLOT8 to 7. Sources without a hold LED,
     * such as the internal clocks and VIDEO, return null, so callers must handle null.
     */
    protected OnOffLed getStatusHoldLed(ProdigyData.SyncSource syncSource) {
        return switch (syncSource) {
            case WCK1 -> new WckStatusHoldLed(virtualDeviceFX, 0);
            case WCK2 -> new WckStatusHoldLed(virtualDeviceFX, 1);
            case MADI1 -> new MadiStatusHoldLed(virtualDeviceFX, 0);
            case MADI2 -> new MadiStatusHoldLed(virtualDeviceFX, 1);
            case NETWORK1 -> new NetworkStatusHoldLed(virtualDeviceFX, 0);
            case NETWORK2 -> new NetworkStatusHoldLed(virtualDeviceFX, 1);
            case NETWORK3 -> new NetworkStatusHoldLed(virtualDeviceFX, 2);
            case NETWORK4 -> new NetworkStatusHoldLed(virtualDeviceFX, 3);
            case NETWORK5 -> new NetworkStatusHoldLed(virtualDeviceFX, 4);
            case NETWORK6 -> new NetworkStatusHoldLed(virtualDeviceFX, 5);
            case SLOT1 -> new AESSlotStatusHoldLed(virtualDeviceFX, 0);
            case SLOT2 -> new AESSlotStatusHoldLed(virtualDeviceFX, 1);
            case SLOT3 -> new AESSlotStatusHoldLed(virtualDeviceFX, 2);
            case SLOT4 -> new AESSlotStatusHoldLed(virtualDeviceFX, 3);
            case SLOT5 -> new AESSlotStatusHoldLed(virtualDeviceFX, 4);
            case SLOT6 -> new AESSlotStatusHoldLed(virtualDeviceFX, 5);
            case SLOT7 -> new AESSlotStatusHoldLed(virtualDeviceFX, 6);
            case SLOT8 -> new AESSlotStatusHoldLed(virtualDeviceFX, 7);
            case LTC -> new LTCStatusHoldLed(virtualDeviceFX);
            default -> null;
        };
    }

    /**
     * networkIdx is zero-based, matching the NETWORK1–NETWORK6 cases in getStatusLed.
     */
    protected abstract NetworkStatusLed getNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, int networkIdx);

    /**
     * The SRC column calls this for sub-slots 0 and 1, for both input and output, on every network
     * row. It must not return null, because its visibility is bound right after.
     */
    protected abstract Madi2SrcIoSRCLed getMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input);

    protected abstract NetbaseDuoSRCLed getNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input);

    /**
     * The base version returns null. The MX branch of the SRC column dereferences the result, so
     * MX subclasses must override it.
     */
    protected Madi2SrcIoSRCLed getMadi4NetbaseLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return null;
    }

    protected abstract Madi2SrcIoStatusLed getMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx);

    /**
     * The base version returns null, and the status column then simply leaves out the M3/M4
     * entries.
     */
    protected Madi2SrcIoStatusLed getMadi4SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return null;
    }

    protected abstract NetbaseDuoStatusLed getNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx);

    /**
     * The base version returns null, but the clock master column dereferences this for sub-slots 0
     * to 3 of every network row, so subclasses with network sources must override it.
     */
    protected MadiNetbaseSyncSourceLed getMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return null;
    }

    protected abstract NetbaseDuoSyncSourceLed getNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx);

    /**
     * The generic return type lets the same call supply either a
     * StatusLabeled<Madi2SrcIoSRCStatusLabel> or a StatusLabeled<StatusLabel> in the SRC column.
     */
    protected abstract <L extends Madi2SrcIoSRCStatusLabel> L getMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input);

    protected abstract <L extends NetbaseDuoSRCStatusLabel> L getNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx);

    /**
     * Returns null in this class. Nothing in this class calls it.
     */
    protected GridPane getMadi4FastSrcGrid(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the next updateItems.
     */
    public List<ProdigyData.SyncSource> getAvailableSyncSources() {
        return this.availableSyncSources;
    }

    public TableView<ProdigyData.SyncSource> getSourcesTable() {
        return sourcesTable;
    }

    /**
     * The binding is created in initialize, so it is non-null once construction finishes.
     */
    public DoubleBinding prefHeightBindingProperty() {
        return prefHeightBinding;
    }

    /**
     * This reads the binding's current value, which is already capped by maxTableHeight.
     */
    public Number getPrefHeightBinding() {
        return prefHeightBinding.get();
    }

    public DoubleProperty maxTableHeightProperty() {
        return maxTableHeight;
    }

    public double getMaxTableHeight() {
        return maxTableHeight.get();
    }

    /**
     * Changing the cap invalidates prefHeightBinding, so the table's preferred height follows at
     * once while the binding is attached.
     */
    public void setMaxTableHeight(double maxTableHeight) {
        this.maxTableHeight.set(maxTableHeight);
    }
}
