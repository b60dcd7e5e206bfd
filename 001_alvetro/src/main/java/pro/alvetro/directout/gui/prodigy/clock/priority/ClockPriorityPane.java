/*
 * Shows a device's clock sync sources as a table ordered by priority, lets the user reorder rows
 * by dragging, and writes the new order back to the device's clockPriorities property. Loading the
 * FXML with this pane as root and controller runs initialize, which builds the column cell
 * factories and the height bindings. After that, initListeners and updateItems run through
 * ThreadHelper, in that order, because updateItems reads the module arrays that initListeners
 * fills. Module status changes and clockPriorities changes feed updateItems, which drops sources
 * whose slot is empty or unsupported and sorts the rest, while a drag hands the new row order to
 * updatePriorities. Subclasses choose the offered sources and build the network and MADI netbase
 * LEDs and labels through the abstract factory methods.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import static javafx.scene.layout.Priority.ALWAYS;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.INT_44_1;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.INT_48;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.LTC;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.MADI1;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.MADI2;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.SLOT1;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.SLOT2;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.SLOT3;
import static pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource.SLOT4;
import static pro.alvetro.directout.gui.prodigy.ProdigyType.getConstants;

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
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyObjectWrapper;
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
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.NetworkSlot;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSourcePriorityIndex;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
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
import pro.alvetro.directout.gui.prodigy.clock.src.label.SrcStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoStatusLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi4NetbaseLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi4NetbaseSrcStatusLed;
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

/**
 * Subclasses fill availableSyncSources in setSyncSources and supply the network and netbase
 * widgets. The pane itself owns the table, its height binding and the per-index LED caches
 * declared below.
 */
public abstract class ClockPriorityPane extends StackPane {

    protected static final int LED_RADIUS = 11;

    /**
     * Injected from the FXML. Its items are the active sources in ascending priority value, and
     * updateItems replaces the whole list on each refresh rather than editing it.
     */
    @FXML
    protected TableView<SyncSource> sourcesTable;
    @FXML
    private TableColumn<SyncSource, Node> priorityColumn;
    @FXML
    private TableColumn<SyncSource, Button> syncSourceColumn;
    @FXML
    private TableColumn<SyncSource, Node> statusColumn;
    @FXML
    private TableColumn<SyncSource, OnOffLed> autoEnableColumn;
    @FXML
    private TableColumn<SyncSource, OnOffLed> enableColumn;
    @FXML
    private TableColumn<SyncSource, OnOffLed> manualColumn;
    @FXML
    private TableColumn<SyncSource, LockSyncLed> clockMasterColumn;
    @FXML
    private TableColumn<SyncSource, Node> fastSRCColumn;
    @FXML
    private TableColumn<SyncSource, Node> srcColumn;
    @FXML
    public Rectangle firstRegion;
    @FXML
    public Rectangle secondRegion;
    @FXML
    private HBox anchor;
    /**
     * Source of every status and setting property the cells bind to. It is assigned before the
     * FXML load because initialize runs inside that load and already reads it.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Status properties for the slot, MADI and network module types, sized from the device
     * constants in initListeners. They stay null until that method has run, which is why
     * updateItems must come after it.
     */
    private PropertyFX[] slotModules;
    private PropertyFX[] madiModules;
    private PropertyFX[] networkModules;
    /**
     * Sources the device may offer, seeded in initSources and adjusted by the subclass in
     * setSyncSources. updateItems filters a copy, so this list itself is never shrunk by module
     * changes.
     */
    private ArrayList<SyncSource> availableSyncSources;
    private PropertyFX clockPriorities;
    /**
     * Held in a field so the weak listeners registered in initListeners stay reachable for as long
     * as this pane is; a local lambda could be collected and silently stop the refreshes.
     */
    private InvalidationListener updateItemsListener;
    /**
     * One wrapper per network source, each bound to the decoded networkNModule status. The
     * extractor makes a change in any wrapper fire a list update, which recomputes
     * prefHeightBinding and every per-row height binding that lists netModules as a dependency.
     */
    private ObservableList<ReadOnlyObjectWrapper<NetworkSlot>> netModules;
    /**
     * Subsets of the available sources picked by description text. A source's position in its
     * subset is the zero-based module index used to build property names, so the second network
     * source reads network2Module.
     */
    private List<SyncSource> wckSources;
    private List<SyncSource> madiSources;
    private List<SyncSource> netSources;
    /**
     * Strong reference behind the WeakChangeListener added at the end of initialize; without this
     * field the listener could be collected and the anchor would stop following the edit scope.
     */
    private ChangeListener<Boolean> snapshotListener;
    /**
     * LEDs last built for each MADI or network index. A rebuilt cell unwraps the previous LED from
     * its snapshot wrapper before wrapping the new one, so only the newest LEDs stay registered.
     */
    private FastSrcOnOffLed[] madiInFastSrcLeds;
    private FastSrcOnOffLed[] madiOutFastSrcLeds;
    private FastSrcOnOffLed[] madiAutoFastSrcLeds;
    private FastSrcOnOffLed[] netFastSrcLeds;
    private FastSrcOnOffLed[] netAutoFastSrcLeds;
    /**
     * Per network index, the netbase SRC LEDs last built by srcColumn. Each rebuild unwraps and
     * clears the old set before storing a new one.
     */
    private HashSet<Madi2SrcIoSRCLed>[] netMadiNetbaseNodes;
    private SrcOnOffLed[] netSrcLeds;
    /**
     * Preferred table height computed from the row contents and capped by getTableMaxHeight. It is
     * unbound from the table during a drag and bound again when the drag finishes.
     */
    private DoubleBinding prefHeightBinding;

    public ClockPriorityPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The layout is loaded from the class path with the combined Prodigy resource bundles, so
        // text keys in the FXML resolve at load time.
        FXMLLoader fxmlLoader = new FXMLLoader(ClockPriorityPane.class.getClassLoader().getResource("layouts/prodigy/ClockPriorityPane.fxml"));
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // load() injects the @FXML fields and calls initialize before returning; an
            // IOException is rethrown unchecked and aborts construction.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Listener setup and the first fill of the table happen here, after initialize, and never
        // inside the FXML load itself.
        ThreadHelper.moveToFXThread(() -> {
            initListeners();
            updateItems();
        });
    }


    /**
     * Runs during the FXML load, after field injection. At this point virtualDeviceFX is set, but
     * the module arrays and clockPriorities from initListeners are still null.
     */
    @FXML
    protected void initialize() {
        // initSources calls the abstract setSyncSources, which executes while the superclass
        // constructor is still running, before any subclass field initializers have run.
        initSources();

        ArrayList<SyncSource> tmpSources = new ArrayList<>(getAvailableSyncSources());
        // The three subsets are fixed once here from the available sources; later edits to
        // availableSyncSources do not reach them, and toList makes each subset unmodifiable.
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

        // Cache arrays match the subset sizes, so an index taken from madiSources or netSources
        // always falls inside them.
        this.madiInFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        this.madiOutFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        this.madiAutoFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        this.netFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        this.netAutoFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        this.netMadiNetbaseNodes = new HashSet[netSources.size()];
        this.netSrcLeds = new SrcOnOffLed[netSources.size()];
        this.netModules = FXCollections.observableArrayList((netModule) -> new Observable[]{netModule});
        for (int netIdx = 0; netIdx < netSources.size(); netIdx++) {
            ReadOnlyObjectWrapper<NetworkSlot> tmp = new ReadOnlyObjectWrapper<>(null);
            netModules.add(tmp);

            // Property names use 1-based numbers, so netIdx 0 reads network1Module and netIdx 1
            // reads network2Module.
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (netIdx + 1) + "Module");
            // The wrapper holds the NetworkSlot decoded from the integer status code and updates
            // whenever that status value changes.
            tmp.bind(Bindings.createObjectBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);
                return NetworkSlot.getFromCode(code);
            }, moduleProperty.valueProperty()));
        }

        // Centres every column's content and uses a padding of -1 so the cell controls fill the
        // row.
        for (TableColumn<SyncSource, ?> column : sourcesTable.getColumns()) {
            column.setStyle("-fx-alignment: center; -fx-padding: -1;");
        }

        GUIHelper.addCustomTableStyle(sourcesTable);

        TableViewUtils.setRemoveScrollBars(sourcesTable);
        final double CELL_SIZE_MIN = 50;
        final double CELL_SIZE_MADI2_SRC_IO = 80;
        // A fixed cell size of zero turns fixed sizing off, so each row takes the height its cells
        // ask for: 50, 80 or 160 depending on the network module.
        sourcesTable.setFixedCellSize(0);

        // Recomputed when the items list is replaced or any network module wrapper changes. Each
        // row is looked up by its position in netSources so that it is matched to the correct
        // module wrapper.
        this.prefHeightBinding = Bindings.createDoubleBinding(() -> {
            double size = 0;
            for (SyncSource syncSource : sourcesTable.getItems()) {
                if (netSources.contains(syncSource)) {
                    int netIdx = netSources.indexOf(syncSource);
                    ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> netModule = netModules.get(netIdx);
                    ProdigyData.NetworkSlot theModule = netModule.get();
                    // A MADI2 netbase row adds 80 and skips the common 50. A MADI4 netbase row
                    // adds 160 and then the common 50, for 210. Every other row adds 50.
                    if (theModule.isMadi2Netbase()) {
                        size += CELL_SIZE_MADI2_SRC_IO;
                        continue;
                    } else if (theModule.isMadi4Netbase()) {
                        size += CELL_SIZE_MADI2_SRC_IO * 2;
                    }
                }
                size += CELL_SIZE_MIN;
            }
            // One extra CELL_SIZE_MIN is added on top of the rows, and the sum is capped by
            // getTableMaxHeight. Example: INT_48, a NETWORK1 row on a MADI2 netbase and MADI1 give
            // 50 + 80 + 50 = 180, plus 50 = 230.
            double tmp = size + CELL_SIZE_MIN;
            return Math.min(tmp, getTableMaxHeight());
        }, sourcesTable.itemsProperty(), netModules);
        sourcesTable.prefHeightProperty().bind(prefHeightBinding);
        // setMultiRowDrag passes the reordered rows to updatePriorities. The row callback dims the
        // LTC row to half opacity when coredVersion matches a v0 version or v1.0 to v1.6.
        TableViewUtils.setMultiRowDrag(sourcesTable, this::updatePriorities, row -> row.itemProperty().addListener((ChangeListener<SyncSource>) (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            // Rows are reused across items, so every item other than LTC resets the opacity to 1;
            // otherwise a recycled row would keep the dimming.
            if (newValue.equals(SyncSource.LTC)) {
                // coredVersion is read once when the row's item changes and is not observed
                // afterwards; matches requires the whole string to fit the pattern.
                String coredVersion = (String) virtualDeviceFX.getStatusProperty("coredVersion").getValue();
                if (coredVersion.matches("v0.\\d+.\\d+|v1.[0-6].\\d+")) {
                    row.setOpacity(0.5);
                }
                return;
            }
            row.setOpacity(1);
        }));
        // while dragging, leave room for one more row; restore the binding afterwards
        sourcesTable.addEventHandler(DragEvent.DRAG_ENTERED, event -> {
            sourcesTable.prefHeightProperty().unbind();
            double prefHeight = prefHeightBinding.get() + CELL_SIZE_MIN;
            sourcesTable.setPrefHeight(prefHeight);
        });
        // When the drag finishes the table is bound to prefHeightBinding again. If DRAG_ENTERED
        // left the property unbound, the computed height is written first; if it is still bound,
        // it is unbound before the rebind.
        sourcesTable.addEventHandler(DragEvent.DRAG_DONE, event -> {
            if (!sourcesTable.prefHeightProperty().isBound()) {
                double prefHeight = prefHeightBinding.get();
                sourcesTable.setPrefHeight(prefHeight);
            } else {
                sourcesTable.prefHeightProperty().unbind();
            }
            sourcesTable.prefHeightProperty().bind(prefHeightBinding);
        });

        // Each row's priority button is wrapped in a StackPane whose height follows the per-row
        // rule: 80 for a MADI2 netbase, 160 for a MADI4 netbase, otherwise 50. It is re-evaluated
        // on any netModules change.
        priorityColumn.setCellValueFactory(cellData -> {
            SyncSource syncSource = cellData.getValue();
            PriorityButton priorityButton = new PriorityButton(virtualDeviceFX, syncSource.name());
            StackPane node = new StackPane(priorityButton);
            node.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
                        if (netSources.contains(syncSource)) {
                            int netIdx = netSources.indexOf(syncSource);
                            ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> netModule = netModules.get(netIdx);
                            ProdigyData.NetworkSlot theModule = netModule.get();
                            if (theModule.isMadi2Netbase()) {
                                return CELL_SIZE_MADI2_SRC_IO;
                            } else if (theModule.isMadi4Netbase()) {
                                return CELL_SIZE_MADI2_SRC_IO * 2;
                            }
                        }
                        return CELL_SIZE_MIN;
                    },
                    netModules));
            return new SimpleObjectProperty<>(node);
        });
        // Every call creates a new button for the row's source. The other factories below also
        // create new controls on every call.
        syncSourceColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(new SyncSourceButton(virtualDeviceFX, cellData.getValue())));
        // Every row gets its lock/sync LED from getStatusLed. Network rows also get per-slot
        // netbase status LEDs labelled M1 and M2, and on MX devices a second line with M3 and M4.
        statusColumn.setCellValueFactory(cellData -> {
            SyncSource syncSource = cellData.getValue();
            VBox node = new VBox(getStatusLed(syncSource));
            node.setAlignment(Pos.CENTER);

            int moduleIdx = -1;
            if (netSources.contains(syncSource)) {
                moduleIdx = netSources.indexOf(syncSource);
            }
            // Each labelled LED column binds its visible and managed flags to its LED, so a hidden
            // LED also frees its space in the HBox.
            if (moduleIdx != -1) {
                HBox hBox = new HBox();
                VBox outerBox = new VBox(hBox);
                Madi2SrcIoStatusLed led = getMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, 0);
                Label label = new Label("M1");
                label.setFont(FontManager.getFont("Arial", 10));
                VBox vBox = new VBox(GUIHelper.createSpacingV(10), led, label);
                HBox.setHgrow(vBox, ALWAYS);
                vBox.setAlignment(Pos.CENTER);
                vBox.visibleProperty().bind(led.visibleProperty());
                vBox.managedProperty().bind(led.managedProperty());
                hBox.getChildren().add(vBox);

                Madi2SrcIoStatusLed led1 = getMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, 1);
                Label label1 = new Label("M2");
                label1.setFont(FontManager.getFont("Arial", 10));
                VBox vBox1 = new VBox(GUIHelper.createSpacingV(10), led1, label1);
                HBox.setHgrow(vBox1, ALWAYS);
                vBox1.setAlignment(Pos.CENTER);
                vBox1.visibleProperty().bind(led1.visibleProperty());
                vBox1.managedProperty().bind(led1.managedProperty());
                hBox.getChildren().add(vBox1);

                // Only MX devices get the M3/M4 line. The base getMadi4NetbaseStatusLed returns
                // null and its result is dereferenced here, so a subclass used with MX devices has
                // to supply it.
                ProdigyType fromType = ProdigyType.from(virtualDeviceFX);
                boolean hasMadi4Netbase = Objects.equals(fromType, ProdigyType.MX);
                if (hasMadi4Netbase) {
                    HBox cdSlotBox = new HBox();
                    Madi4NetbaseSrcStatusLed led2 = getMadi4NetbaseStatusLed(virtualDeviceFX, moduleIdx, 2);
                    Label label2 = new Label("M3");
                    label2.setFont(FontManager.getFont("Arial", 10));
                    VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led2, label2);
                    HBox.setHgrow(vBox2, ALWAYS);
                    vBox2.setAlignment(Pos.CENTER);
                    vBox2.visibleProperty().bind(led2.visibleProperty());
                    vBox2.managedProperty().bind(led2.managedProperty());
                    cdSlotBox.getChildren().add(vBox2);

                    Madi4NetbaseSrcStatusLed led3 = getMadi4NetbaseStatusLed(virtualDeviceFX, moduleIdx, 3);
                    Label label3 = new Label("M4");
                    label3.setFont(FontManager.getFont("Arial", 10));
                    VBox vBox3 = new VBox(GUIHelper.createSpacingV(10), led3, label3);
                    HBox.setHgrow(vBox3, ALWAYS);
                    vBox3.setAlignment(Pos.CENTER);
                    vBox3.visibleProperty().bind(led3.visibleProperty());
                    vBox3.managedProperty().bind(led3.managedProperty());
                    cdSlotBox.getChildren().add(vBox3);

                    outerBox.getChildren().add(cdSlotBox);
                }

                node.getChildren().add(outerBox);
            }

            return new SimpleObjectProperty<>(node);
        });

        // Auto enable, reset penalty and clock master are keyed by the source name, while manual
        // receives the SyncSource itself.
        autoEnableColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(new AutoEnableButton(virtualDeviceFX, cellData.getValue().name())));
        enableColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(new ResetPenaltyButton(virtualDeviceFX, cellData.getValue().name())));
        manualColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(new ManualButton(virtualDeviceFX, cellData.getValue())));
        clockMasterColumn.setCellValueFactory(cellData -> new SimpleObjectProperty<>(new ClockMasterLed(virtualDeviceFX, cellData.getValue().name())));

        // Both decorative rectangles track the table's actual height, which follows
        // prefHeightBinding outside of drags.
        firstRegion.heightProperty().bind(sourcesTable.heightProperty());
        secondRegion.heightProperty().bind(sourcesTable.heightProperty());

        // Builds a three-column grid per row. WCK rows get the input rate button across all three
        // columns, MADI rows get IN, OUT and Auto LEDs with labels, and network rows on non-MX
        // devices get IN, OUT, Auto and one label. Any other row returns null and its cell stays
        // empty.
        fastSRCColumn.setCellValueFactory(cellData -> {
            StackPane disableBox = new StackPane();
            GUIHelper.setPrefSize(disableBox, -1, -1);
            disableBox.setAlignment(Pos.CENTER);
            // The disable overlay covers only disableBox, and through it the Auto LED, when the
            // cored version matches v0 or v1.0 to v1.7; the tooltip text is what the user then
            // sees.
            DisablePaneCored.addDisablePane(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.[0-7]\\.\\d+)",
                    disableBox, "Auto FastSRC requires a newer system build.\nUpdates available at www.updates.example", DefaultTooltipDisablePane.Type.TOOLTIP);

            GridPane grid = new GridPane();
            grid.getColumnConstraints().addAll(
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40, USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, ALWAYS, HPos.CENTER, true)
            );
            grid.setAlignment(Pos.CENTER);
            grid.setHgap(7.5);
            grid.setVgap(3);
            ProdigyType type = ProdigyType.from(virtualDeviceFX);
            boolean isMX = Objects.equals(type, ProdigyType.MX);

            SyncSource value = cellData.getValue();
            if (wckSources.contains(value)) {
                int wckIdx = wckSources.indexOf(value);
                // The WCK number comes from the source's position in wckSources, so the first
                // WCK-described source maps to WCK1.
                SyncSource syncSource = SyncSource.valueOf("WCK" + (wckIdx + 1));

                ProdigyWCKInputRateBtn inRateLabel = new ProdigyWCKInputRateBtn(virtualDeviceFX, wckIdx, syncSource);
                GridPaneUtilities.replaceNode(grid, inRateLabel, 0, 0, 3, 1);
                return new SimpleObjectProperty<>(grid);
            } else if (madiSources.contains(value)) {
                int madiIdx = madiSources.indexOf(value);
                FastSrcOnOffLed madiInLed = madiInFastSrcLeds[madiIdx];
                FastSrcOnOffLed madiOutLed = madiOutFastSrcLeds[madiIdx];
                FastSrcOnOffLed madiAutoLed = madiAutoFastSrcLeds[madiIdx];
                // LEDs from a previous build of this MADI index are unwrapped first, so their
                // snapshot registration does not outlive the cell.
                if (madiInLed != null) {
                    SnapshotComponentWrapper.unwrap(madiInLed);
                }
                if (madiOutLed != null) {
                    SnapshotComponentWrapper.unwrap(madiOutLed);
                }
                if (madiAutoLed != null) {
                    SnapshotComponentWrapper.unwrap(madiAutoLed);
                }

                // Property names use 1-based MADI numbers: madiIdx 0 reads madi1InFastSrc,
                // madi1OutFastSrc, madi1AutoFastSrc and madi1SrcBypass.
                String inProperty = "madi" + (madiIdx + 1) + "InFastSrc";
                String outProperty = "madi" + (madiIdx + 1) + "OutFastSrc";
                String autoProperty = "madi" + (madiIdx + 1) + "AutoFastSrc";
                String bypassProperty = "madi" + (madiIdx + 1) + "SrcBypass";
                madiInLed = new FastSrcOnOffLed(virtualDeviceFX, inProperty, "IN");
                madiOutLed = new FastSrcOnOffLed(virtualDeviceFX, outProperty, "OUT");
                madiAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);
                // The Auto LED sits inside disableBox so that the version overlay added above
                // covers it.
                disableBox.getChildren().add(madiAutoLed);

                madiInFastSrcLeds[madiIdx] = madiInLed;
                madiOutFastSrcLeds[madiIdx] = madiOutLed;
                madiAutoFastSrcLeds[madiIdx] = madiAutoLed;

                PropertyFX fastSrcProperty = virtualDeviceFX.getProperty(inProperty);
                // OUT and Auto are drawn at full opacity only while the IN property equals true;
                // any other value gives 0.35.
                DoubleBinding opacity = Bindings.when(Bindings.equal(fastSrcProperty.valueProperty(), true)).then(1.0).otherwise(0.35);
                madiOutLed.opacityProperty().bind(opacity);
                madiAutoLed.opacityProperty().bind(opacity);

                // Each LED is wrapped against its own property, and the Auto wrap also includes
                // disableBox so the overlay and the LED are handled together.
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) fastSrcProperty, this, madiInLed);
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(outProperty), this, madiOutLed);
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(autoProperty), this, madiAutoLed, disableBox);

                // The IN label watches the IN and bypass properties, and the OUT label also
                // watches IN, so it can reflect OUT's dependence on it.
                StatusLabeled<FastSrcStatusLabel> inLabel = new StatusLabeled<>(new FastSrcStatusLabel(virtualDeviceFX, inProperty, bypassProperty));
                StatusLabeled<FastSrcStatusLabel> outLabel = new StatusLabeled<>(new FastSrcStatusLabel(virtualDeviceFX, outProperty, inProperty, bypassProperty));

                GridPaneUtilities.replaceNode(grid, madiInLed, 0, 0);
                GridPaneUtilities.replaceNode(grid, madiOutLed, 1, 0);
                GridPaneUtilities.replaceNode(grid, disableBox, 2, 0);
                GridPaneUtilities.replaceNode(grid, inLabel, 0, 1);
                GridPaneUtilities.replaceNode(grid, outLabel, 1, 1);

                return new SimpleObjectProperty<>(grid);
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


                String fastSrcProperty = "network" + (netIdx + 1) + "FastSrc";
                String autoProperty = "network" + (netIdx + 1) + "AutoFastSrc";
                String srcProperty = "network" + (netIdx + 1) + "Src";
                String bypassProperty = "network" + (netIdx + 1) + "SrcBypass";
                String netModuleProperty = "network" + (netIdx + 1) + "Module";
                netInLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "IN");
                netAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);
                disableBox.getChildren().add(netAutoLed);
                netFastSrcLeds[netIdx] = netInLed;
                netAutoFastSrcLeds[netIdx] = netAutoLed;

                // The OUT LED reads the same networkNFastSrc property as IN and shares its
                // snapshot wrap. It is not cached, so only IN and Auto are unwrapped on a rebuild.
                FastSrcOnOffLed netOutLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "OUT");
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(fastSrcProperty), this, netInLed, netOutLed);
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(autoProperty), this, netAutoLed, disableBox);

                // A single label spans both LED columns and watches the FastSRC, bypass, SRC and
                // module properties.
                StatusLabeled<FastSrcStatusLabel> netLabel = new StatusLabeled<>(new FastSrcStatusLabel(virtualDeviceFX, fastSrcProperty, bypassProperty, srcProperty, netModuleProperty));

                GridPaneUtilities.replaceNode(grid, netInLed, 0, 0);
                GridPaneUtilities.replaceNode(grid, netOutLed, 1, 0);
                GridPaneUtilities.replaceNode(grid, disableBox, 2, 0);
                GridPaneUtilities.replaceNode(grid, netLabel, 0, 1, 2, 1);

                ReadOnlyObjectWrapper<NetworkSlot> netModuleWrapper = netModules.get(netIdx);
                PropertyFX enabledProperty = virtualDeviceFX.getProperty(srcProperty);
                // The grid is dimmed to 0.35 when networkNSrc is true and the module's code
                // supports SRC, and is fully opaque otherwise.
                grid.opacityProperty().bind(Bindings.createDoubleBinding(() -> {
                            Boolean enabled = enabledProperty.getValue(Boolean.class);
                            NetworkSlot netModule = netModuleWrapper.get();
                            boolean srcSupported = NetworkSlot.isSrcSupported(netModule.getCode());
                            if (enabled && srcSupported) {
                                return 0.35;
                            }
                            return 1.0;
                        },
                        enabledProperty.valueProperty(),
                        netModuleWrapper
                ));

                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);
                // The FastSRC grid is hidden while the network module is a MADI2 netbase and shown
                // for every other module code.
                grid.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                            Integer code = moduleProperty.getValue(Integer.class);
                            NetworkSlot fromCode = NetworkSlot.getFromCode(code);
                            return !fromCode.isMadi2Netbase();
                        },
                        moduleProperty.valueProperty()));
                return new SimpleObjectProperty<>(grid);
            }

            return null;
        });

        // Network rows get two overlaid grids in a StackPane: standard IN/OUT SRC LEDs with a
        // label, and a netbase grid with per-slot SRC LEDs. Every other row gets an empty
        // StackPane.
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


            SyncSource value = cellData.getValue();
            if (netSources.contains(value)) {
                int netIdx = netSources.indexOf(value);

                // The previously built IN LED for this index is unwrapped before a new one
                // replaces it in netSrcLeds.
                SrcOnOffLed srcInLed = netSrcLeds[netIdx];
                if (srcInLed != null) {
                    SnapshotComponentWrapper.unwrap(srcInLed);
                }

                String netModuleProperty = "network" + (netIdx + 1) + "Module";
                String srcProperty = "network" + (netIdx + 1) + "Src";
                srcInLed = new SrcOnOffLed(virtualDeviceFX, "IN", netModuleProperty, srcProperty);
                netSrcLeds[netIdx] = srcInLed;
                SrcOnOffLed srcOutLed = new SrcOnOffLed(virtualDeviceFX, "OUT", netModuleProperty, srcProperty);
                // IN and OUT share one snapshot wrap on networkNSrc. The wrap's shape shows only
                // while an edit scope is set and the IN LED is visible.
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(srcProperty), this, srcInLed, srcOutLed);
                SnapshotFacade wrap = SnapshotComponentWrapper.getWrapFromNode(srcInLed);
                wrap.getShape()
                        .visibleProperty()
                        .bind(Bindings.and(virtualDeviceFX.getSnapshotService().editScopeSetProperty(), srcInLed.visibleProperty()));
                StatusLabeled<SrcStatusLabel> netLabel = new StatusLabeled<>(new SrcStatusLabel(virtualDeviceFX, srcProperty));
                // The label follows the IN LED's visibility, so the standard SRC controls appear
                // and disappear together.
                netLabel.visibleProperty().bind(srcInLed.visibleProperty());

                GridPaneUtilities.replaceNode(stdGrid, srcInLed, 0, 0);
                GridPaneUtilities.replaceNode(stdGrid, srcOutLed, 1, 0);
                GridPaneUtilities.replaceNode(stdGrid, netLabel, 0, 1, 2, 1);

                // Old netbase LEDs for this index are unwrapped before the set is replaced, so
                // each rebuild leaves only the newest LEDs wrapped.
                HashSet<Madi2SrcIoSRCLed> nodeSet = netMadiNetbaseNodes[netIdx];
                if (nodeSet != null && !nodeSet.isEmpty()) {
                    nodeSet.forEach(SnapshotComponentWrapper::unwrap);
                    nodeSet.clear();
                }
                nodeSet = new HashSet<>();
                netMadiNetbaseNodes[netIdx] = nodeSet;


                // Slots 0 and 1 fill rows 0 to 3: LEDs on even rows with their labels beneath,
                // inputs in column 0 and outputs in column 1.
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
                nodeSet.add(slotAInLed);
                nodeSet.add(slotAOutLed);
                nodeSet.add(slotBInLed);
                nodeSet.add(slotBOutLed);

                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotAInLed, 0, 0);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot1InLabeled, 0, 1);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotAOutLed, 1, 0);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot1OutLabeled, 1, 1);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotBInLed, 0, 2);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot2InLabeled, 0, 3);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotBOutLed, 1, 2);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot2OutLabeled, 1, 3);
                // The whole netbase grid takes its visible and managed flags from slot 0's input
                // LED.
                madiNetbaseGrid.visibleProperty().bind(slotAInLed.visibleProperty());
                madiNetbaseGrid.managedProperty().bind(slotAInLed.managedProperty());

                ProdigyType fromType = ProdigyType.from(virtualDeviceFX);
                boolean hasMadi4Netbase = Objects.equals(fromType, ProdigyType.MX);
                if (hasMadi4Netbase) {
                    // Slots 2 and 3 continue the same pattern below. Trace: i=0 gives slotIdx 2 on
                    // rows 4 and 5, and i=1 gives slotIdx 3 on rows 6 and 7; j=0 is the input in
                    // column 0 and j=1 the output in column 1.
                    int rowStart = 4;
                    for (int i = 0; i < 2; i++) {
                        int slotIdx = i + 2;
                        int row = rowStart + i * 2;
                        for (int j = 0; j < 2; j++) {
                            boolean input = j == 0;
                            // The base getMadi4NetbaseLed returns null, and its result is used
                            // right away, so this branch relies on a subclass override for MX
                            // devices.
                            Madi4NetbaseLed theLed = getMadi4NetbaseLed(virtualDeviceFX, netIdx, slotIdx, input);
                            StatusLabeled<StatusLabel> labeled = new StatusLabeled<>(getMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, slotIdx, input));
                            labeled.visibleProperty().bind(theLed.visibleProperty());
                            labeled.managedProperty().bind(theLed.managedProperty());

                            nodeSet.add(theLed);

                            GridPaneUtilities.replaceNode(madiNetbaseGrid, theLed, j, row);
                            GridPaneUtilities.replaceNode(madiNetbaseGrid, labeled, j, row + 1);
                        }
                    }
                }

                // Every netbase LED is wrapped against its own getToWrap element, and only after
                // the set is complete.
                nodeSet.forEach(led -> SnapshotComponentWrapper.wrap(virtualDeviceFX, led.getToWrap(), this, led));

                node.getChildren().addAll(stdGrid, madiNetbaseGrid);
            }
            return new SimpleObjectProperty<>(node);
        });
        // The anchor follows the snapshot edit scope: it is shown while a scope is set and hidden
        // otherwise; a null value is ignored.
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            anchor.setVisible(newValue);
        };
        // Registered weakly, backed by the snapshotListener field. The listener fires only on
        // later changes, so until then the anchor keeps the visibility set in the FXML.
        snapshotService.editScopeSetProperty().addListener(new WeakChangeListener<>(snapshotListener));
    }

    /**
     * Upper limit for prefHeightBinding; unlimited here, and subclasses may override it to cap the
     * table.
     */
    protected double getTableMaxHeight() {
        return Double.MAX_VALUE;
    }

    /**
     * Seeds eleven default sources before the subclass adjusts the list through setSyncSources.
     */
    private void initSources() {
        availableSyncSources = new ArrayList<>();
        availableSyncSources.addAll(Arrays.asList(INT_44_1, INT_48, SyncSource.WCK1, MADI1, MADI2, SyncSource.NETWORK1, SLOT1, SLOT2, SLOT3, SLOT4, LTC));
        setSyncSources();
    }

    /**
     * Array sizes come from the device constants, and property names use 1-based numbers. Each
     * listener is a weak wrapper around updateItemsListener, so any module change or a new
     * clockPriorities value rebuilds the table items.
     */
    private void initListeners() {
        ProdigyConstants constants = getConstants(virtualDeviceFX);
        this.slotModules = new PropertyFX[constants.SLOTs()];
        this.madiModules = new PropertyFX[constants.MADIs()];
        this.networkModules = new PropertyFX[constants.AOIPs()];
        this.updateItemsListener = observable -> updateItems();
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
        this.clockPriorities = virtualDeviceFX.getProperty("clockPriorities");
        clockPriorities.valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
    }

    /**
     * Copies the available sources, drops those whose hardware is absent, pairs each remaining
     * source with its priority value from clockPriorities, sorts by that value and installs the
     * result as a new items list.
     */
    private void updateItems() {
        ArrayList<SyncSource> syncSources = new ArrayList<>(getAvailableSyncSources());
        for (int i = 1; i <= slotModules.length; i++) {
            // A slot source stays only for AES4_IO or AES4_SRC_IO modules; any other code removes
            // SLOTn. Removing a source that is not in the list does nothing.
            switch (ProdigyData.IOSlot.getFromCode((Integer) slotModules[i - 1].getValue())) {
                case AES4_IO -> {
                    //all sources possible
                }
                case AES4_SRC_IO -> {
                    //all sources possible
                }
                default -> syncSources.remove(SyncSource.valueOf("SLOT" + i));
            }
        }
        for (int i = 1; i <= madiModules.length; i++) {
            int code = ProdigyData.MADISlot.EMPTY.getCode();
            // A MADI or network source is removed only when its module status equals the EMPTY
            // code; any other module keeps it.
            boolean empty = madiModules[i - 1].getValue().equals(code);
            if (empty) {
                syncSources.remove(SyncSource.valueOf("MADI" + i));
            }
        }
        for (int i = 1; i <= networkModules.length; i++) {
            int code = ProdigyData.NetworkSlot.EMPTY.getCode();
            boolean empty = networkModules[i - 1].getValue().equals(code);
            if (empty) {
                syncSources.remove(SyncSource.valueOf("NETWORK" + i));
            }
        }
        // clockPriorities holds one priority value per SyncSourcePriorityIndex code. Sources whose
        // code is past the end of that list are left out of the table.
        List<Integer> priorities = (List<Integer>) clockPriorities.getValue();
        List<Pair<SyncSource, Integer>> couples = new ArrayList<>(syncSources.size());
        for (SyncSource syncSource : syncSources) {
            SyncSourcePriorityIndex priorityIndex = SyncSourcePriorityIndex.valueOf(syncSource.name());
            int priorityIndexCode = priorityIndex.getCode();
            if (priorityIndexCode < priorities.size()) {
                Integer idx = priorities.get(priorityIndexCode);
                couples.add(new Pair<>(syncSource, idx));
            }
        }
        // Sorted ascending, so a lower value is listed higher. Example: if INT_48's entry is 2 and
        // MADI1's is 1, MADI1 comes first. Equal values keep the order of syncSources because
        // List.sort is stable.
        couples.sort(Comparator.comparingInt(Pair::getVal));
        ObservableList<SyncSource> newSources = FXCollections.observableArrayList();
        for (int i = 1; i <= couples.size(); i++) {
            Pair<SyncSource, Integer> couple = couples.get(i - 1);
            newSources.add(couple.getKey());
        }
        // Replacing the list fires itemsProperty, which recomputes prefHeightBinding and rebuilds
        // every cell through the factories above.
        sourcesTable.setItems(newSources);
    }

    /**
     * Rebuilds the whole clockPriorities list from the dragged order. Example with SYNC_SOURCES 4
     * and rows [MADI1, INT_48]: MADI1's code gets 1, INT_48's code gets 2, and every other code
     * below 4 gets 1000. Any exception is logged and clockPriorities is left unchanged.
     */
    private void updatePriorities(List<SyncSource> syncSources) {
        try {
            ProdigyConstants constants = getConstants(virtualDeviceFX);
            int syncSourcesNum = constants.SYNC_SOURCES();
            Integer[] newPriorities = new Integer[syncSourcesNum];
            for (SyncSource syncSource : SyncSource.values()) {
                if (!syncSources.contains(syncSource)) {
                    String name = syncSource.name();
                    SyncSourcePriorityIndex priorityIndex = SyncSourcePriorityIndex.valueOf(name);
                    int code = priorityIndex.getCode();
                    // Unlisted sources whose code is past the device's source count are skipped.
                    // Array entries that no source writes stay null in the stored list.
                    if (code < newPriorities.length) {
                        newPriorities[code] = 1000;
                    }
                }
            }
            for (int i = 1; i <= syncSources.size(); i++) {
                SyncSource syncSource = syncSources.get(i - 1);
                String name = syncSource.name();
                SyncSourcePriorityIndex priorityIndex = SyncSourcePriorityIndex.valueOf(name);
                int code = priorityIndex.getCode();
                // Listed sources are written without a range check, so a code past the array
                // length throws and is logged by the catch below.
                newPriorities[code] = i;
            }
            List<Integer> value = new ArrayList<>(Arrays.stream(newPriorities).toList());
            clockPriorities.setValue(value);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Called from initialize while the superclass constructor is running; implementations edit
     * availableSyncSources, which already holds the eleven defaults.
     */
    protected abstract void setSyncSources();

    /**
     * Maps a source to its lock/sync LED with radius 11. WCK, SLOT and MADI numbers are 1-based
     * here, while network LEDs come from getNetworkStatusLed with a zero-based index. A source
     * without a case throws IncompatibleClassChangeError.
     */
    private LockSyncLed getStatusLed(SyncSource syncSource) {
        DefaultLockSyncLed led;
        switch (syncSource) {
            case INT_44_1 -> led = new Internal441StatusLed(virtualDeviceFX, 11);
            case INT_48 -> led = new Internal48StatusLed(virtualDeviceFX, 11);
            case WCK1 -> led = new WckStatusLed(virtualDeviceFX, 11, 1);
            case LTC -> led = new LTCStatusLed(virtualDeviceFX, 11);
            case SLOT1 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 1);
            case MADI1 -> led = new MadiStatusLed(virtualDeviceFX, 11, 1);
            case NETWORK1 -> led = getNetworkStatusLed(virtualDeviceFX, 0);
            case WCK2 -> led = new WckStatusLed(virtualDeviceFX, 11, 2);
            case SLOT2 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 2);
            case SLOT3 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 3);
            case SLOT4 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 4);
            case SLOT5 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 5);
            case SLOT6 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 6);
            case SLOT7 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 7);
            case SLOT8 -> led = new AESSlotStatusLed(virtualDeviceFX, 11, 8);
            case VIDEO -> led = new VideoInStatusLed(virtualDeviceFX, 11);
            case MADI2 -> led = new MadiStatusLed(virtualDeviceFX, 11, 2);
            case NETWORK2 -> led = getNetworkStatusLed(virtualDeviceFX, 1);
            case NETWORK3 -> led = getNetworkStatusLed(virtualDeviceFX, 2);
            case NETWORK4 -> led = getNetworkStatusLed(virtualDeviceFX, 3);
            case NETWORK5 -> led = getNetworkStatusLed(virtualDeviceFX, 4);
            case NETWORK6 -> led = getNetworkStatusLed(virtualDeviceFX, 5);
            default -> throw new IncompatibleClassChangeError();
        }
        return led;
    }

    /**
     * Same mapping for hold LEDs, but every index is zero-based, so SLOT1 uses 0. Sources without
     * a case, such as the internal clocks and VIDEO, give null.
     */
    protected OnOffLed getStatusHoldLed(SyncSource syncSource) {
        DefaultOnOffLed led;
        switch (syncSource) {
            case WCK1 -> led = new WckStatusHoldLed(virtualDeviceFX, 0);
            case LTC -> led = new LTCStatusHoldLed(virtualDeviceFX);
            case SLOT1 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 0);
            case MADI1 -> led = new MadiStatusHoldLed(virtualDeviceFX, 0);
            case NETWORK1 -> led = new NetworkStatusHoldLed(virtualDeviceFX, 0);
            case WCK2 -> led = new WckStatusHoldLed(virtualDeviceFX, 1);
            case SLOT2 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 1);
            case SLOT3 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 2);
            case SLOT4 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 3);
            case SLOT5 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 4);
            case SLOT6 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 5);
            case SLOT7 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 6);
            case SLOT8 -> led = new AESSlotStatusHoldLed(virtualDeviceFX, 7);
            case MADI2 -> led = new MadiStatusHoldLed(virtualDeviceFX, 1);
            case NETWORK2 -> led = new NetworkStatusHoldLed(virtualDeviceFX, 1);
            case NETWORK3 -> led = new NetworkStatusHoldLed(virtualDeviceFX, 2);
            case NETWORK4 -> led = new NetworkStatusHoldLed(virtualDeviceFX, 3);
            case NETWORK5 -> led = new NetworkStatusHoldLed(virtualDeviceFX, 4);
            case NETWORK6 -> led = new NetworkStatusHoldLed(virtualDeviceFX, 5);
            default -> led = null;
        }
        return led;
    }

    /**
     * Supplies the lock/sync LED for network module moduleIdx, counted from zero.
     */
    protected abstract NetworkStatusLed getNetworkStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx);

    /**
     * Supplies the SRC LED for one netbase slot of network module moduleIdx; input selects the IN
     * or OUT direction.
     */
    protected abstract Madi2SrcIoSRCLed getMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input);

    /**
     * Returns null here. The MX branches in statusColumn and srcColumn use the result, so a
     * subclass used with MX devices overrides it.
     */
    protected Madi4NetbaseLed getMadi4NetbaseLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        return null;
    }

    /**
     * Supplies the status LED for one netbase slot; statusColumn asks for slots 0 and 1 on every
     * network row.
     */
    protected abstract Madi2SrcIoStatusLed getMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx);

    /**
     * Returns null here, and is only called for MX devices, where the subclass override is used.
     */
    protected Madi4NetbaseSrcStatusLed getMadi4NetbaseStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        return null;
    }

    /**
     * Supplies the status label shown under a netbase SRC LED, for slots 0 to 3 depending on the
     * device type.
     */
    protected abstract <L extends Madi2SrcIoSRCStatusLabel> L getMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input);

    /**
     * Returns the live list rather than a copy; updateItems and initialize copy it before
     * filtering.
     */
    public List<SyncSource> getAvailableSyncSources() {
        return availableSyncSources;
    }

    public TableView<SyncSource> getSourcesTable() {
        return sourcesTable;
    }

    /**
     * The binding itself, for callers that want to bind other sizes to the table's computed
     * height.
     */
    public DoubleBinding prefHeightBindingProperty() {
        return prefHeightBinding;
    }

    /**
     * Current value of the computed height, evaluated on each call.
     */
    public Number getPrefHeightBinding() {
        return prefHeightBinding.get();
    }
}
