/*
 * Builds a JavaFX pane with a table of the device's clock sync sources, one row per source,
 * ordered by the stored clock priority list; dragging rows rewrites that list. Loading the FXML
 * runs initialize, which does four things: it splits the subclass-supplied sources into word
 * clock, MADI and network groups, binds the table height to the module type of each network row,
 * installs the drag handlers and gives each column a cell factory that builds LEDs, buttons and
 * labels bound to device properties. Once loading is done, initListeners and then updateItems run
 * on the FX thread. From then on, module changes in the hardware slots, MADI ports and network
 * ports, as well as changes to the priority property, rebuild the rows through updateItems. The
 * fast SRC and SRC factories keep per-index arrays of the LEDs they created, so that the next call
 * for the same row can unwrap them from the snapshot wrapper before wrapping new ones.
 */
package pro.alvetro.directout.gui.maven.home.pane.clock;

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
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableObjectValue;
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
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.maven.btn.clock.MavenSyncSourceButton;
import pro.alvetro.directout.gui.maven.btn.clock.MavenWckInputRateBtn;
import pro.alvetro.directout.gui.maven.btn.clock.priority.MavenPriorityBtn;
import pro.alvetro.directout.gui.maven.label.clock.fastsrc.MavenFastSrcStatusLabel;
import pro.alvetro.directout.gui.maven.label.clock.src.MavenMadi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.gui.maven.label.clock.src.MavenNetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.gui.maven.led.clock.MavenMadiStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenNetworkStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenVideoInStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.MavenWckStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.aes.MavenAesSlotStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.internal.MavenInternal441StatusLed;
import pro.alvetro.directout.gui.maven.led.clock.internal.MavenInternal48StatusLed;
import pro.alvetro.directout.gui.maven.led.clock.priority.MavenClockMasterLed;
import pro.alvetro.directout.gui.maven.led.clock.priority.MavenManualLed;
import pro.alvetro.directout.gui.maven.led.clock.priority.MavenResetPenaltyLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenMadi2SrcIoSRCLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenMadi2SrcIoStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenMadi4SrcIoSRCLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenMadi4SrcIoStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenMadiNetbaseSyncSourceLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenNetSrcLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenNetbaseDuoSRCLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenNetbaseDuoStatusLed;
import pro.alvetro.directout.gui.maven.led.clock.src.MavenNetbaseDuoSyncSourceLed;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabeled;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.led.AutoFastSrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.led.FastSrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.clock.priority.AutoEnableButton;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.label.SrcStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoStatusLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.NetbaseDuoSRCLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Subclasses supply only the source list through setSyncSources. The FXML loading, the row
 * filtering and ordering, and the writing of priorities all happen in this class.
 */
public abstract class BasicMavenClockPriorityPane extends StackPane {

    /**
     * Radius given to every status LED built in getStatusLed.
     */
    protected static final int LED_RADIUS = 11;

    /**
     * Device whose properties, facades and snapshot service back every control in the pane. It is
     * protected, so subclasses can reach it from setSyncSources.
     */
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Sources made available by the subclass. The list is created in initialize just before
     * setSyncSources runs. It is then the base for the three group lists and for each updateItems
     * pass, which works on a copy and removes sources whose hardware is absent.
     */
    private ArrayList<MavenData.SyncSource> availableSyncSources;

    /**
     * Injected by FXMLLoader before initialize runs. updateItems replaces its item list as a
     * whole, and that replacement is what the pref height binding depends on.
     */
    @FXML
    protected TableView<MavenData.SyncSource> sourcesTable;
    /**
     * Column fields are matched by fx:id in the FXML. Each one gets its cell value factory in
     * initialize, and every factory call builds fresh nodes for the row instead of reusing earlier
     * ones.
     */
    @FXML
    private TableColumn<MavenData.SyncSource, Node> priorityColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, Button> syncSourceColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, Node> statusColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, OnOffLed> autoEnableColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, OnOffLed> enableColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, OnOffLed> manualColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, Node> clockMasterColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, Node> fastSRCColumn;
    @FXML
    private TableColumn<MavenData.SyncSource, Node> srcColumn;

    /**
     * Side rectangles whose heights initialize binds to the table height.
     */
    @FXML
    public Rectangle firstRegion;
    @FXML
    public Rectangle secondRegion;

    /**
     * Box whose visibility follows the snapshot edit scope flag through snapshotListener.
     */
    @FXML
    private HBox anchor;

    /**
     * Module properties of the hardware slots, MADI ports and network ports, stored by
     * initListeners so that updateItems can read each module type. Their lengths come from the
     * device type constants, not from the source groups.
     */
    private ReadOnlyObjectProperty<ASMData.SlotType>[] slotModules;
    private ReadOnlyObjectProperty<ASMData.SlotType>[] madiModules;
    private ReadOnlyObjectProperty<ASMData.SlotType>[] networkModules;
    /**
     * Strong reference to the one listener that the module and priority properties hold only
     * through weak wrappers. Without this field the listener could be garbage collected, and the
     * table would silently stop refreshing.
     */
    private InvalidationListener updateItemsListener;
    /**
     * Device property holding one rank per SyncSourcePriorityIndex code. Lower ranks sort first in
     * the table, and updatePriorities writes it after a drag.
     */
    private PropertyFX clockPriorities;

    /**
     * Sources whose description contains WCK, MADI or NETWORK. A source's position in its group is
     * used as its port index, so the subclass order decides which facade, property names and array
     * entries a row uses.
     */
    private List<MavenData.SyncSource> wckSources;
    private List<MavenData.SyncSource> madiSources;
    private List<MavenData.SyncSource> netSources;
    /**
     * Kept in a field for the same reason as updateItemsListener: the edit scope property holds it
     * only through a WeakChangeListener.
     */
    private ChangeListener<Boolean> snapshotListener;
    /**
     * MADI fast SRC LEDs last created per MADI index. They are kept so that a later call of the
     * fast SRC factory for the same row can unwrap them before new LEDs take their place.
     */
    private FastSrcOnOffLed[] madiInFastSrcLeds;
    private FastSrcOnOffLed[] madiOutFastSrcLeds;
    private FastSrcOnOffLed[] madiAutoFastSrcLeds;
    /**
     * Same bookkeeping for network rows. Only the IN and auto LEDs are stored; the OUT LED built
     * beside them is not kept.
     */
    private FastSrcOnOffLed[] netFastSrcLeds;
    private FastSrcOnOffLed[] netAutoFastSrcLeds;
    /**
     * LED sets last built per network index for the MADI netbase and netbase duo grids of the SRC
     * column. Each set is unwrapped and emptied before the next set for that index is created.
     */
    private HashSet<Madi2SrcIoSRCLed>[] netMadiNetbaseNodes;
    private HashSet<NetbaseDuoSRCLed>[] netbaseDuoNodes;
    /**
     * Last IN SRC LED created per network index in the SRC column.
     */
    private MavenNetSrcLed[] netSrcLeds;
    /**
     * Computed table height from the current rows. It is read by the drag handlers and exposed
     * through prefHeightBindingProperty and getPrefHeightBinding.
     */
    private DoubleBinding prefHeightBinding;

    public BasicMavenClockPriorityPane(final VirtualDeviceFX device) {

        virtualDeviceFX = device;
        // Has to exist before the FXML load, because initialize uses maxTableHeightProperty as a
        // dependency of the pref height binding. The maximum double value means no clamping until
        // setMaxTableHeight is called.
        maxTableHeight = new SimpleDoubleProperty(Double.MAX_VALUE);

        FXMLLoader fxmlLoader = new FXMLLoader(BasicMavenClockPriorityPane.class.getClassLoader().getResource("layouts/maven/ClockPriorityPane.fxml"));
        // Resource bundle that FXMLLoader uses to resolve resource keys in the layout.
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Order matters here. updateItems reads slotModules, madiModules, networkModules and
        // clockPriorities, and only initListeners assigns them, so the first fill has to run after
        // the listeners are set up.
        ThreadHelper.moveToFXThread(() -> {
            initListeners();
            updateItems();
        });
    }

    /**
     * Called by FXMLLoader after field injection. It builds the source groups and per-index
     * arrays, the table height binding, the drag handlers and every column's cell factory. The
     * rows are not filled here; updateItems fills them later.
     */
    @FXML
    protected void initialize() {

        availableSyncSources = new ArrayList<>();
        // Runs after the list exists, so the subclass has a list to add to. It also has to run
        // before the filters below, because they read its result.
        setSyncSources();

        // The filters work on a copy. Stream.toList gives unmodifiable lists, so the three groups
        // are fixed for the life of the pane.
        ArrayList<MavenData.SyncSource> tmpSources = new ArrayList<>(getAvailableSyncSources());
        // Grouping tests the description text, not the enum name. The fast SRC factory checks the
        // groups in the order word clock, MADI, network, and takes the first match.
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

        // Arrays are sized by the group lists so that a row's index in its group addresses its
        // entry. Each entry stays null until the matching cell factory first runs for that row.
        madiInFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        madiOutFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        madiAutoFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];

        netFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        netAutoFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        // A generic array such as HashSet<X>[] cannot be created directly, so raw arrays are
        // assigned here, one LED set per network index.
        netMadiNetbaseNodes = new HashSet[netSources.size()];
        netbaseDuoNodes = new HashSet[netSources.size()];
        netSrcLeds = new MavenNetSrcLed[netSources.size()];

        // the list reports changes of each contained module property
        netModules = FXCollections.observableArrayList(netModule -> new Observable[]{netModule});
        // Adds one module property per network source, in group order. That way netModules index i
        // matches netSources index i, which is how the height bindings and the fast SRC opacity
        // binding find a row's module.
        for (int netIdx = 0; netIdx < netSources.size(); netIdx++) {
            MavenNetworkFacade networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(netIdx);
            netModules.add(networkFacade.moduleProperty());
        }

        // Centers the content of every column declared in the FXML and gives each a slight
        // negative padding.
        for (TableColumn<MavenData.SyncSource, ?> column : sourcesTable.getColumns()) {
            column.setStyle("-fx-alignment: center; -fx-padding: -1;");
        }
        GUIHelper.addCustomTableStyle(sourcesTable);
        TableViewUtils.setRemoveScrollBars(sourcesTable);

        // Row heights in pixels. An ordinary row is 50, a network row whose module is madi2Netbase
        // or netbaseDuo is 80, and a madi4Netbase row is 160. The same values set each priority
        // cell's height below, so both places must change together or the computed table height
        // drifts from the real one.
        double CELL_SIZE_MIN = 50d;
        double CELL_SIZE_BIG = 80d;

        // A fixed cell size of zero turns fixed sizing off. Each row then takes the height of its
        // tallest cell, and the priority cell sets that height.
        sourcesTable.setFixedCellSize(0d);

        // Sums the row heights, adds one extra 50 and clamps the total to maxTableHeight. Example:
        // rows INT_48 and MADI1 plus a network row with a madi4Netbase module give 50 + 50 + 160 =
        // 260; adding 50 gives 310, which is returned unchanged while the maximum keeps its
        // default.
        prefHeightBinding = Bindings.createDoubleBinding(() -> {

            double size = 0;
            for (MavenData.SyncSource syncSource : sourcesTable.getItems()) {
                // contains and then indexOf turn the row into its network index. The module value
                // is cast to NetworkSlot, so netModules must hold network slot values.
                if (netSources.contains(syncSource)) {
                    int netIdx = netSources.indexOf(syncSource);
                    ObservableObjectValue<ASMData.SlotType> moduleProperty = netModules.get(netIdx);
                    MavenData.NetworkSlot fromCode = (MavenData.NetworkSlot) moduleProperty.get();
                    boolean madi2Netbase = fromCode.isMadi2Netbase();
                    // The checks run in the order madi2Netbase, netbaseDuo, madi4Netbase, and the
                    // first type that matches decides the height.
                    if (madi2Netbase) {
                        size += CELL_SIZE_BIG;
                    } else {
                        boolean netbaseDuo = fromCode.isNetbaseDuo();
                        if (netbaseDuo) {
                            size += CELL_SIZE_BIG;
                        } else {
                            boolean madi4Netbase = fromCode.isMadi4Netbase();
                            if (madi4Netbase) {
                                size += CELL_SIZE_BIG * 2;
                            } else {
                                size += CELL_SIZE_MIN;
                            }
                        }
                    }
                } else {
                    size += CELL_SIZE_MIN;
                }
            }
            double tmp = size + CELL_SIZE_MIN;
            // Recomputed when the items list is replaced, when any network module changes through
            // the extractor of netModules, or when the maximum changes. Edits inside the same
            // items list do not trigger it.
            return Math.min(tmp, getMaxTableHeight());

        }, sourcesTable.itemsProperty(), netModules, maxTableHeightProperty());

        // Bound by default. The drag handlers below unbind it for the length of a drag.
        sourcesTable.prefHeightProperty().bind(prefHeightBinding);

        // Row dragging is handed to the table utility, with updatePriorities as the callback that
        // receives a source list to store as the new order.
        TableViewUtils.setMultiRowDrag(sourcesTable, this::updatePriorities);

        // When a drag enters, the binding is dropped and the height is set to the bound value plus
        // one ordinary row, leaving room for a dropped row. For example, 310 becomes 360.
        sourcesTable.addEventHandler(DragEvent.DRAG_ENTERED, event -> {
            sourcesTable.prefHeightProperty().unbind();
            double prefHeight = prefHeightBinding.get();
            prefHeight += CELL_SIZE_MIN;
            sourcesTable.setPrefHeight(prefHeight);
        });

        // Restores the height when the drag ends. The unbound branch first writes the computed
        // value and the bound branch unbinds; both then bind again, so the height is bound to
        // prefHeightBinding after every drag.
        sourcesTable.addEventHandler(DragEvent.DRAG_DONE, e -> {
            if (!sourcesTable.prefHeightProperty().isBound()) {
                double prefHeight = prefHeightBinding.get();
                sourcesTable.setPrefHeight(prefHeight);
            } else {
                sourcesTable.prefHeightProperty().unbind();
            }
            sourcesTable.prefHeightProperty().bind(prefHeightBinding);
        });

        // Each priority cell gets a height binding that follows the same rules as
        // prefHeightBinding, which makes the row as tall as the table sum assumes. It depends only
        // on netModules, because the row's source is fixed for this cell.
        priorityColumn.setCellValueFactory(cellData -> {
            MavenData.SyncSource syncSource = cellData.getValue();
            MavenPriorityBtn priorityButton = new MavenPriorityBtn(virtualDeviceFX, syncSource);
            StackPane node = new StackPane(priorityButton);
            DoubleBinding mavenNetworkSlotDoubleBinding = Bindings.createDoubleBinding(() -> {
                if (netSources.contains(syncSource)) {
                    int netIdx = netSources.indexOf(syncSource);
                    ObservableObjectValue<ASMData.SlotType> moduleProperty = netModules.get(netIdx);
                    MavenData.NetworkSlot fromCode = (MavenData.NetworkSlot) moduleProperty.get();
                    boolean madi2Netbase = fromCode.isMadi2Netbase();
                    if (madi2Netbase) {
                        return CELL_SIZE_BIG;
                    } else {
                        boolean netbaseDuo = fromCode.isNetbaseDuo();
                        if (netbaseDuo) {
                            return CELL_SIZE_BIG;
                        } else {
                            boolean madi4Netbase = fromCode.isMadi4Netbase();
                            if (madi4Netbase) {
                                return CELL_SIZE_BIG * 2;
                            } else {
                                return CELL_SIZE_MIN;
                            }
                        }
                    }
                } else {
                    return CELL_SIZE_MIN;
                }
            }, netModules);
            node.prefHeightProperty().bind(mavenNetworkSlotDoubleBinding);
            // Each call returns a new property wrapping a node built for that call; this is how
            // the table receives cell content.
            return new SimpleObjectProperty<>(node);
        });

        // The table calls cell value factories whenever it needs a cell value, for example after
        // updateItems replaces the items, so each call builds a new control for the row's source.
        syncSourceColumn.setCellValueFactory(cellData -> {
            MavenSyncSourceButton theNode = new MavenSyncSourceButton(virtualDeviceFX, cellData.getValue());

            return new SimpleObjectProperty<>(theNode);
        });

        // Every row shows the status LED for its source. Network rows also get a stack of port
        // status LEDs under it.
        statusColumn.setCellValueFactory(cellData -> {
            MavenData.SyncSource syncSource = cellData.getValue();
            LockSyncLed statusLed = getStatusLed(syncSource);
            VBox node = new VBox(statusLed);
            node.setAlignment(Pos.CENTER);
            // moduleIdx stays -1 for sources outside netSources, so only network rows get the
            // extra boxes.
            int moduleIdx = -1;
            if (netSources.contains(syncSource)) {
                moduleIdx = netSources.indexOf(syncSource);
            }
            if (moduleIdx != -1) {
                // Three rows of port LEDs. M1 and M2 use the Madi2SrcIo status type at ports 0 and
                // 1, M3 and M4 use the Madi4SrcIo type at ports 2 and 3, and A and B use the
                // netbase duo type at ports 0 and 1. Each wrapper box copies its LED's visible and
                // managed flags, so an LED that hides itself also takes its label and spacing out
                // of the layout.
                HBox madiNetbaseABSlotBox = new HBox();
                HBox madiNetbaseCDSlotBox = new HBox();
                Madi2SrcIoStatusLed led = new MavenMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, 0);
                Label label = new Label("M1");
                label.setFont(FontManager.getFont("Arial", 10));
                VBox vBox = new VBox(GUIHelper.createSpacingV(10), led, label);
                HBox.setHgrow(vBox, Priority.ALWAYS);
                vBox.setAlignment(Pos.CENTER);
                vBox.visibleProperty().bind(led.visibleProperty());
                vBox.managedProperty().bind(led.managedProperty());
                madiNetbaseABSlotBox.getChildren().add(vBox);
                Madi2SrcIoStatusLed led1 = new MavenMadi2SrcIoStatusLed(virtualDeviceFX, moduleIdx, 1);
                Label label1 = new Label("M2");
                label1.setFont(FontManager.getFont("Arial", 10));
                VBox vBox1 = new VBox(GUIHelper.createSpacingV(10), led1, label1);
                HBox.setHgrow(vBox1, Priority.ALWAYS);
                vBox1.setAlignment(Pos.CENTER);
                vBox1.visibleProperty().bind(led1.visibleProperty());
                vBox1.managedProperty().bind(led1.managedProperty());
                madiNetbaseABSlotBox.getChildren().add(vBox1);

                MavenMadi4SrcIoStatusLed led2 = new MavenMadi4SrcIoStatusLed(virtualDeviceFX, moduleIdx, 2);
                Label label2 = new Label("M3");
                label2.setFont(FontManager.getFont("Arial", 10));
                VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led2, label2);
                HBox.setHgrow(vBox2, Priority.ALWAYS);
                vBox2.setAlignment(Pos.CENTER);
                vBox2.visibleProperty().bind(led2.visibleProperty());
                vBox2.managedProperty().bind(led2.managedProperty());
                madiNetbaseCDSlotBox.getChildren().add(vBox2);
                MavenMadi4SrcIoStatusLed led3 = new MavenMadi4SrcIoStatusLed(virtualDeviceFX, moduleIdx, 3);
                Label label3 = new Label("M4");
                label3.setFont(FontManager.getFont("Arial", 10));
                VBox vBox3 = new VBox(GUIHelper.createSpacingV(10), led3, label3);
                HBox.setHgrow(vBox3, Priority.ALWAYS);
                vBox3.setAlignment(Pos.CENTER);
                vBox3.visibleProperty().bind(led3.visibleProperty());
                vBox3.managedProperty().bind(led3.managedProperty());
                madiNetbaseCDSlotBox.getChildren().add(vBox3);


                HBox netbaseDuoABSlotBox = new HBox();
                NetbaseDuoStatusLed led4 = new MavenNetbaseDuoStatusLed(virtualDeviceFX, moduleIdx, 0);
                Label label4 = new Label("A");
                label4.setFont(FontManager.getFont("Arial", 10));
                VBox vBox4 = new VBox(GUIHelper.createSpacingV(10), led4, label4);
                HBox.setHgrow(vBox4, Priority.ALWAYS);
                vBox4.setAlignment(Pos.CENTER);
                vBox4.visibleProperty().bind(led4.visibleProperty());
                vBox4.managedProperty().bind(led4.managedProperty());
                netbaseDuoABSlotBox.getChildren().add(vBox4);
                NetbaseDuoStatusLed led5 = new MavenNetbaseDuoStatusLed(virtualDeviceFX, moduleIdx, 1);
                Label label5 = new Label("B");
                label5.setFont(FontManager.getFont("Arial", 10));
                VBox vBox5 = new VBox(GUIHelper.createSpacingV(10), led5, label5);
                HBox.setHgrow(vBox5, Priority.ALWAYS);
                vBox5.setAlignment(Pos.CENTER);
                vBox5.visibleProperty().bind(led5.visibleProperty());
                vBox5.managedProperty().bind(led5.managedProperty());
                netbaseDuoABSlotBox.getChildren().add(vBox5);

                // The three port rows stack under the main LED. Which of them show is left
                // entirely to the LEDs' own visibility; this cell binds no module type here.
                VBox outerBox = new VBox();
                outerBox.getChildren().addAll(madiNetbaseABSlotBox, madiNetbaseCDSlotBox, netbaseDuoABSlotBox);

                node.getChildren().add(outerBox);
            }

            return new SimpleObjectProperty<>(node);
        });

        // The auto enable button is keyed by the source's enum name rather than by the source
        // value.
        autoEnableColumn.setCellValueFactory(cellData -> {
            AutoEnableButton theNode = new AutoEnableButton(virtualDeviceFX, cellData.getValue().name());

            return new SimpleObjectProperty<>(theNode);
        });

        // The enable column shows the reset penalty LED for the row's source.
        enableColumn.setCellValueFactory(cellData -> {
            MavenResetPenaltyLed theNode = new MavenResetPenaltyLed(virtualDeviceFX, cellData.getValue());

            return new SimpleObjectProperty<>(theNode);
        });

        manualColumn.setCellValueFactory(cellData -> {
            MavenManualLed theNode = new MavenManualLed(virtualDeviceFX, cellData.getValue());

            return new SimpleObjectProperty<>(theNode);
        });

        // Every row gets its clock master LED. Network rows also get two alternative port layouts
        // stacked on each other, and bindings in this cell decide from the network module code
        // which of them shows.
        clockMasterColumn.setCellValueFactory(cellData -> {
            MavenData.SyncSource syncSource = cellData.getValue();
            MavenClockMasterLed clockMasterLed = new MavenClockMasterLed(virtualDeviceFX, syncSource);
            VBox node = new VBox(clockMasterLed);
            node.setAlignment(Pos.CENTER);
            int moduleIdx = -1;
            if (netSources.contains(syncSource)) {
                moduleIdx = netSources.indexOf(syncSource);
            }
            if (moduleIdx != -1) {

                // Status property name of the network module; for example, index 0 gives
                // network1Module. Each binding below reads its Integer value and turns it into a
                // NetworkSlot with getFromCode.
                String netModuleProperty = "network" + (moduleIdx + 1) + "Module";
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                // The MADI netbase layout has an M1/M2 row and an M3/M4 row. Inside them, each LED
                // box also follows its own LED's visible and managed flags.
                VBox madiNetbaseOuterBox = new VBox();
                HBox abSlotBox = new HBox();
                MavenMadiNetbaseSyncSourceLed led = new MavenMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 0);
                Label label = new Label("M1");
                label.setFont(FontManager.getFont("Arial", 10));
                VBox vBox = new VBox(GUIHelper.createSpacingV(10), led, label);
                HBox.setHgrow(vBox, Priority.ALWAYS);
                vBox.setAlignment(Pos.CENTER);
                vBox.visibleProperty().bind(led.visibleProperty());
                vBox.managedProperty().bind(led.managedProperty());
                abSlotBox.getChildren().add(vBox);
                MavenMadiNetbaseSyncSourceLed led1 = new MavenMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 1);
                Label label1 = new Label("M2");
                label1.setFont(FontManager.getFont("Arial", 10));
                VBox vBox1 = new VBox(GUIHelper.createSpacingV(10), led1, label1);
                HBox.setHgrow(vBox1, Priority.ALWAYS);
                vBox1.setAlignment(Pos.CENTER);
                vBox1.visibleProperty().bind(led1.visibleProperty());
                vBox1.managedProperty().bind(led1.managedProperty());
                abSlotBox.getChildren().add(vBox1);

                HBox cdSlotBox = new HBox();
                MavenMadiNetbaseSyncSourceLed led2 = new MavenMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 2);
                Label label2 = new Label("M3");
                label2.setFont(FontManager.getFont("Arial", 10));
                VBox vBox2 = new VBox(GUIHelper.createSpacingV(10), led2, label2);
                HBox.setHgrow(vBox2, Priority.ALWAYS);
                vBox2.setAlignment(Pos.CENTER);
                vBox2.visibleProperty().bind(led2.visibleProperty());
                vBox2.managedProperty().bind(led2.managedProperty());
                cdSlotBox.getChildren().add(vBox2);
                MavenMadiNetbaseSyncSourceLed led3 = new MavenMadiNetbaseSyncSourceLed(virtualDeviceFX, moduleIdx, 3);
                Label label3 = new Label("M4");
                label3.setFont(FontManager.getFont("Arial", 10));
                VBox vBox3 = new VBox(GUIHelper.createSpacingV(10), led3, label3);
                HBox.setHgrow(vBox3, Priority.ALWAYS);
                vBox3.setAlignment(Pos.CENTER);
                vBox3.visibleProperty().bind(led3.visibleProperty());
                vBox3.managedProperty().bind(led3.managedProperty());
                cdSlotBox.getChildren().add(vBox3);

                madiNetbaseOuterBox.getChildren().addAll(abSlotBox, cdSlotBox);

                // The M1/M2 row shows when the module code passes isMadiNetbase, and the M3/M4 row
                // when it passes isMadi4Netbase. Both flags drive visible and managed, so a hidden
                // row takes no space.
                BooleanBinding abPresent = Bindings.createBooleanBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    return fromCode.isMadiNetbase();
                }, moduleProperty.valueProperty());
                abSlotBox.visibleProperty().bind(abPresent);
                abSlotBox.managedProperty().bind(abPresent);
                BooleanBinding cdPresent = Bindings.createBooleanBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    return fromCode.isMadi4Netbase();
                }, moduleProperty.valueProperty());
                cdSlotBox.visibleProperty().bind(cdPresent);
                cdSlotBox.managedProperty().bind(cdPresent);

                // Netbase duo layout with ports A and B, shown only while the module code passes
                // isNetbaseDuo.
                VBox netbaseDuoOuterBox = new VBox();
                HBox abSlotBox1 = new HBox();
                NetbaseDuoSyncSourceLed led4 = new MavenNetbaseDuoSyncSourceLed(virtualDeviceFX, moduleIdx, 0);
                Label label4 = new Label("A");
                label4.setFont(FontManager.getFont("Arial", 10));
                VBox vBox4 = new VBox(GUIHelper.createSpacingV(10), led4, label4);
                HBox.setHgrow(vBox4, Priority.ALWAYS);
                vBox4.setAlignment(Pos.CENTER);
                vBox4.visibleProperty().bind(led4.visibleProperty());
                vBox4.managedProperty().bind(led4.managedProperty());
                abSlotBox1.getChildren().add(vBox4);
                NetbaseDuoSyncSourceLed led5 = new MavenNetbaseDuoSyncSourceLed(virtualDeviceFX, moduleIdx, 1);
                Label label5 = new Label("B");
                label5.setFont(FontManager.getFont("Arial", 10));
                VBox vBox5 = new VBox(GUIHelper.createSpacingV(10), led5, label5);
                HBox.setHgrow(vBox5, Priority.ALWAYS);
                vBox5.setAlignment(Pos.CENTER);
                vBox5.visibleProperty().bind(led5.visibleProperty());
                vBox5.managedProperty().bind(led5.managedProperty());
                abSlotBox1.getChildren().add(vBox5);

            netbaseDuoOuterBox.getChildren().addAll(abSlotBox1);

            BooleanBinding present = Bindings.createBooleanBinding(() -> {
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                return fromCode.isNetbaseDuo();
            }, moduleProperty.valueProperty());
            netbaseDuoOuterBox.visibleProperty().bind(present);
            netbaseDuoOuterBox.managedProperty().bind(present);

                // Both layouts sit in one StackPane, so they overlap in the same space, and the
                // module type bindings decide which one is seen.
                node.getChildren().add(new StackPane(madiNetbaseOuterBox, netbaseDuoOuterBox));

            }
            return new SimpleObjectProperty<>(node);
        });
        // The side rectangles track the table's current height.
        firstRegion.heightProperty().bind(sourcesTable.heightProperty());
        secondRegion.heightProperty().bind(sourcesTable.heightProperty());

        // Fast SRC column. The content is a three-column grid that depends on which group the row
        // belongs to. Rows outside all three groups get null, which leaves the cell empty.
        fastSRCColumn.setCellValueFactory(cellData -> {
            StackPane container = new StackPane();
            // -1 is Region.USE_COMPUTED_SIZE, so the container sizes itself from its content, the
            // auto LED.
            GUIHelper.setPrefSize(container, -1, -1);
            container.setAlignment(Pos.CENTER);
            GridPane grid = new GridPane();
            // Each grid column has a minimum width of 40 and a computed preferred width. Its
            // maximum follows the preferred size, and it grows and centers its content.
            grid.getColumnConstraints().addAll(
                    new ColumnConstraints(40d, -1d, Double.NEGATIVE_INFINITY,
                            Priority.ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40d, -1d, Double.NEGATIVE_INFINITY,
                            Priority.ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40d, -1d, Double.NEGATIVE_INFINITY,
                            Priority.ALWAYS, HPos.CENTER, true)
            );
            grid.setAlignment(Pos.CENTER);
            grid.setHgap(7.5);
            grid.setVgap(3);
            MavenData.SyncSource value = cellData.getValue();
            // The row's index in wckSources rebuilds the source name; for example, index 1 gives
            // WCK2. Its input rate button spans all three columns of row 0.
            if (wckSources.contains(value)) {
                int wckIdx = wckSources.indexOf(value);
                MavenData.SyncSource syncSource = MavenData.SyncSource.valueOf("WCK" + (wckIdx + 1));
                MavenWckInputRateBtn inRateLabel = new MavenWckInputRateBtn(virtualDeviceFX, syncSource);
                GridPaneUtilities.replaceNode(grid, inRateLabel, 0, 0, 3, 1);
                return new SimpleObjectProperty<>(grid);
            } else if (madiSources.contains(value)) {
                // LEDs left from an earlier call for this MADI index are unwrapped first. Without
                // this, every rebuild of the rows would leave the old LEDs wrapped alongside the
                // new ones.
                int madiIdx = madiSources.indexOf(value);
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
                // Device property names are built from the 1-based port number. For example, index
                // 0 gives madi1InFastSrc, madi1OutFastSrc, madi1AutoFastSrc and madi1SrcBypass.
                String inProperty = "madi" + (madiIdx + 1) + "InFastSrc";
                String outProperty = "madi" + (madiIdx + 1) + "OutFastSrc";
                String autoProperty = "madi" + (madiIdx + 1) + "AutoFastSrc";
                String bypassProperty = "madi" + (madiIdx + 1) + "SrcBypass";

                madiInLed = new FastSrcOnOffLed(virtualDeviceFX, inProperty, "IN");
                madiOutLed = new FastSrcOnOffLed(virtualDeviceFX, outProperty, "OUT");
                madiAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);

                // The LEDs count as licensed while the device is in demo mode or the MADI fast SRC
                // license at this index is valid. The license array is indexed by madiIdx, so it
                // needs an entry for each MADI source. The wrapper starts false and then follows
                // the binding.
                BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
                ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.getMadiFastSrcLicenseProperties()[madiIdx];
                ReadOnlyBooleanWrapper licenseValid = new ReadOnlyBooleanWrapper(false);
                licenseValid.bind(Bindings.createBooleanBinding(() -> {
                    boolean isLicenseValid = licenseValidProperty.get();
                    boolean demoMode = licensesFacade.isDemoMode();
                    return demoMode || isLicenseValid;
                }, licenseValidProperty, licensesFacade.demoModeProperty()));

                madiInLed.hasLicenseProperty().bind(licenseValid);
                madiOutLed.hasLicenseProperty().bind(licenseValid);
                madiAutoLed.hasLicenseProperty().bind(licenseValid);
                // The auto LED is placed inside the container so that the two can be wrapped
                // together below.
                container.getChildren().add(madiAutoLed);

                // Stored so that the next call for this index can unwrap them.
                madiInFastSrcLeds[madiIdx] = madiInLed;
                madiOutFastSrcLeds[madiIdx] = madiOutLed;
                madiAutoFastSrcLeds[madiIdx] = madiAutoLed;

                // OUT and auto are dimmed to 0.35 opacity unless the IN fast SRC property equals
                // true; when it does, both return to full opacity.
                PropertyFX fastSrcProperty = virtualDeviceFX.getProperty(inProperty);
                BooleanBinding isFastSrc = Bindings.equal(fastSrcProperty.valueProperty(), true);
                DoubleBinding opacity = Bindings.when(isFastSrc).then(1d).otherwise(0.35d);
                madiOutLed.opacityProperty().bind(opacity);
                madiAutoLed.opacityProperty().bind(opacity);

                // Each LED is wrapped for snapshots with the property it shows. The auto property
                // also takes the container, so the wrapper covers the whole third column.
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) fastSrcProperty, this,
                        new Node[]{madiInLed});
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(outProperty), this,
                        new Node[]{madiOutLed});
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(autoProperty), this,
                        new Node[]{madiAutoLed, container});
                // The IN label receives the IN and bypass property names. The OUT label also
                // receives the IN name, alongside its own and the bypass name.
                StatusLabeled<MavenFastSrcStatusLabel> inLabel = new StatusLabeled<>(new MavenFastSrcStatusLabel(virtualDeviceFX, inProperty, bypassProperty));
                StatusLabeled<MavenFastSrcStatusLabel> outLabel = new StatusLabeled<>(new MavenFastSrcStatusLabel(virtualDeviceFX, outProperty, inProperty, bypassProperty));

                // Row 0 holds IN, OUT and the auto container; row 1 holds the IN and OUT labels
                // under their LEDs.
                GridPaneUtilities.replaceNode(grid, madiInLed,0,0);
                GridPaneUtilities.replaceNode(grid, madiOutLed,1,0);
                GridPaneUtilities.replaceNode(grid, container,2,0);
                GridPaneUtilities.replaceNode(grid, inLabel, 0, 1);
                GridPaneUtilities.replaceNode(grid, outLabel, 1, 1);

                return new SimpleObjectProperty<>(grid);
            } else if (netSources.contains(value)) {
                // Network rows first unwrap the IN and auto LEDs left by an earlier call for this
                // index.
                int netIdx = netSources.indexOf(value);
                FastSrcOnOffLed netInLed = netFastSrcLeds[netIdx];
                FastSrcOnOffLed netAutoLed = netAutoFastSrcLeds[netIdx];
                if (netInLed != null) {
                    SnapshotComponentWrapper.unwrap(netInLed);
                }
                if (netAutoLed != null) {
                    SnapshotComponentWrapper.unwrap(netAutoLed);
                }
                // Names follow the same 1-based pattern. For example, index 1 gives
                // network2FastSrc, network2AutoFastSrc, network2Src, network2SrcBypass and
                // network2Module; the module name is read as a status property rather than a plain
                // property.
                String fastSrcProperty = "network" + (netIdx + 1) + "FastSrc";
                String autoProperty = "network" + (netIdx + 1) + "AutoFastSrc";
                String srcProperty = "network" + (netIdx + 1) + "Src";
                String bypassProperty = "network" + (netIdx + 1) + "SrcBypass";
                String netModuleProperty = "network" + (netIdx + 1) + "Module";
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                // The warning text follows the module type code through getFastSrcEnableWarning
                // and is handed to both the IN and OUT fast SRC LEDs.
                StringBinding srcEnableWarningObservable = Bindings.createStringBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    return MavenData.NetworkSlot.getFastSrcEnableWarning(fromCode);
                }, moduleProperty.valueProperty());
                // IN and OUT both use the same networkNFastSrc property and differ only in their
                // caption. Only IN and auto go into the arrays for later unwrapping.
                netInLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "IN", srcEnableWarningObservable);
                netAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);
                container.getChildren().add(netAutoLed);

                netFastSrcLeds[netIdx] = netInLed;
                netAutoFastSrcLeds[netIdx] = netAutoLed;

                FastSrcOnOffLed netOutLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "OUT", srcEnableWarningObservable);

                BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
                // Every network index checks this one fixed license key. As in the MADI branch,
                // the result is combined with demo mode.
                ReadOnlyBooleanProperty licenseValidProperty =  licensesFacade.licenseValidProperty("license_fast_src_slot_a");
                ReadOnlyBooleanWrapper licenseValid = new ReadOnlyBooleanWrapper(false);
                licenseValid.bind(Bindings.createBooleanBinding(() -> {
                    boolean isLicenseValid = licenseValidProperty.get();
                    boolean demoMode = licensesFacade.isDemoMode();
                    return demoMode || isLicenseValid;
                }, licenseValidProperty, licensesFacade.demoModeProperty()));

                netInLed.hasLicenseProperty().bind(licenseValid);
                netOutLed.hasLicenseProperty().bind(licenseValid);
                netAutoLed.hasLicenseProperty().bind(licenseValid);

                // IN and OUT are wrapped together for the fast SRC property, and auto with its
                // container for the auto property.
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(fastSrcProperty), this,
                        new Node[]{netInLed, netOutLed});
                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(autoProperty), this,
                        new Node[]{netAutoLed, container});

                StatusLabeled<MavenFastSrcStatusLabel> netLabel = new StatusLabeled<>(new MavenFastSrcStatusLabel(virtualDeviceFX, fastSrcProperty, bypassProperty, srcProperty,
                        netModuleProperty));

                // Row 0 holds IN, OUT and the auto container. The single status label spans the
                // first two columns of row 1.
                GridPaneUtilities.replaceNode(grid, netInLed, 0, 0);
                GridPaneUtilities.replaceNode(grid, netOutLed, 1, 0);
                GridPaneUtilities.replaceNode(grid, container, 2, 0);
                GridPaneUtilities.replaceNode(grid, netLabel, 0, 1, 2, 1);
                // The whole grid is dimmed to 0.35 while the networkNSrc property is true and the
                // module code supports SRC; otherwise it stays fully opaque. Module changes reach
                // this binding through the netModules entry for the index.
                ObservableObjectValue<ASMData.SlotType> netModuleWrapper = netModules.get(netIdx);
                PropertyFX enabledProperty = virtualDeviceFX.getProperty(srcProperty);
                grid.opacityProperty().bind(Bindings.createDoubleBinding(() ->{
                    boolean enabled = (boolean) enabledProperty.getValue(Boolean.class);
                    MavenData.NetworkSlot netModule = (MavenData.NetworkSlot) netModuleWrapper.get();
                    boolean srcSupported = MavenData.NetworkSlot.codeIsSrcSupported(netModule.getCode());

                    if (enabled && (srcSupported)) {
                        return 0.35d;
                    }
                    return 1.0d;
                }, enabledProperty.valueProperty(), netModuleWrapper));

                // The grid is visible only when the module code passes isStandard. Only visibility
                // is bound, not managed, so a hidden grid still takes its space in the cell.
                grid.visibleProperty().bind(Bindings.createBooleanBinding(() ->{
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    return fromCode.isStandard();
                }, moduleProperty.valueProperty()));
                return new SimpleObjectProperty<>(grid);
            }

            // Sources outside the three groups get no cell content.
            return null;
        });

        // SRC column. Network rows get three grids stacked in one StackPane: standard, MADI
        // netbase and netbase duo. All other rows get an empty StackPane.
        srcColumn.setCellValueFactory(cellData -> {
            StackPane node = new StackPane();
            // Only the standard grid gets column constraints; the other two grids size their
            // columns from their content.
            GridPane   stdGrid = new GridPane();
            stdGrid.getColumnConstraints().addAll(
                    new ColumnConstraints(40d, -1d, Double.NEGATIVE_INFINITY,
                            Priority.ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40d, -1d, Double.NEGATIVE_INFINITY,
                            Priority.ALWAYS, HPos.CENTER, true)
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

            MavenData.SyncSource value = cellData.getValue();
            if (netSources.contains(value)) {
                int netIdx = netSources.indexOf(value);
                MavenNetSrcLed srcInLed = netSrcLeds[netIdx];
                // The IN SRC LED left by an earlier call for this index is unwrapped before a new
                // one is made.
                if (srcInLed != null) {
                    SnapshotComponentWrapper.unwrap(srcInLed);
                }
                String netModuleProperty = "network" + (netIdx + 1) + "Module";
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);
                // The warning text for both SRC LEDs comes from getHDSrcEnableWarning for the
                // current module code, and is recomputed whenever the code changes.
                StringBinding srcEnableWarningObservable = Bindings.createStringBinding(() -> {
                    Integer code = (Integer) moduleProperty.getValue(Integer.class);
                    MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
                    return MavenData.NetworkSlot.getHDSrcEnableWarning(fromCode);
                }, moduleProperty.valueProperty());

                String srcProperty = "network" + (netIdx + 1) + "Src";
                // IN and OUT both use networkNSrc. Only IN is stored for later unwrapping, and it
                // also drives the label's visibility and the wrapper shape below.
                srcInLed = new MavenNetSrcLed(virtualDeviceFX, "IN", netModuleProperty, srcProperty, srcEnableWarningObservable);
                netSrcLeds[netIdx] = srcInLed;
                MavenNetSrcLed srcOutLed = new MavenNetSrcLed(virtualDeviceFX, "OUT", netModuleProperty, srcProperty,srcEnableWarningObservable);

                SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty(srcProperty), this,
                        new Node[]{srcInLed, srcOutLed});

                // The wrapper shape around the SRC LEDs is visible only while an edit scope is set
                // and the IN LED is visible, so a hidden standard LED shows no wrapper shape.
                SnapshotFacade wrap = SnapshotComponentWrapper.getWrapFromNode(srcInLed);
                wrap.getShape().visibleProperty().bind(Bindings.and(virtualDeviceFX.getSnapshotService().editScopeSetProperty(), srcInLed.visibleProperty()));
                StatusLabeled<SrcStatusLabel> netLabel = new StatusLabeled<>(new SrcStatusLabel(virtualDeviceFX, srcProperty));
                netLabel.visibleProperty().bind(srcInLed.visibleProperty());

                // Standard grid: IN and OUT in row 0, with the label spanning both columns of row
                // 1.
                GridPaneUtilities.replaceNode(stdGrid, srcInLed, 0, 0);
                GridPaneUtilities.replaceNode(stdGrid, srcOutLed, 1, 0);
                GridPaneUtilities.replaceNode(stdGrid, netLabel, 0, 1, 2, 1);


                // Any set left from the previous call for this index is unwrapped and emptied; a
                // new set then replaces it in the array.
                HashSet<Madi2SrcIoSRCLed> madiNetbaseNodeSet = netMadiNetbaseNodes[netIdx];
                if (madiNetbaseNodeSet != null && !madiNetbaseNodeSet.isEmpty()) {
                    madiNetbaseNodeSet.forEach(SnapshotComponentWrapper::unwrap);
                    madiNetbaseNodeSet.clear();
                }
                madiNetbaseNodeSet = new HashSet<>();
                netMadiNetbaseNodes[netIdx] = madiNetbaseNodeSet;

                // A
                Madi2SrcIoSRCLed slotAInLed = new MavenMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 0, true);
                // Each status label copies the visible and managed flags of its LED, so the label
                // appears and leaves the layout together with that LED.
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot1InLabeled = new StatusLabeled<>(new MavenMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 0, true));
                slot1InLabeled.visibleProperty().bind(slotAInLed.visibleProperty());
                slot1InLabeled.managedProperty().bind(slotAInLed.managedProperty());
                Madi2SrcIoSRCLed slotAOutLed = new MavenMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 0, false);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot1OutLabeled = new StatusLabeled<>(new MavenMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 0, false));
                slot1OutLabeled.visibleProperty().bind(slotAOutLed.visibleProperty());
                slot1OutLabeled.managedProperty().bind(slotAOutLed.managedProperty());
                // B
                Madi2SrcIoSRCLed slotBInLed = new MavenMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 1, true);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot2InLabeled = new StatusLabeled<>(new MavenMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 1, true));
                slot2InLabeled.visibleProperty().bind(slotBInLed.visibleProperty());
                slot2InLabeled.managedProperty().bind(slotBInLed.managedProperty());
                Madi2SrcIoSRCLed slotBOutLed = new MavenMadi2SrcIoSRCLed(virtualDeviceFX, netIdx, 1, false);
                StatusLabeled<Madi2SrcIoSRCStatusLabel> slot2OutLabeled = new StatusLabeled<>(new MavenMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, 1, false));
                slot2OutLabeled.visibleProperty().bind(slotBOutLed.visibleProperty());
                slot2OutLabeled.managedProperty().bind(slotBOutLed.managedProperty());

                // All LEDs of this grid go into the set so that they can be wrapped together below
                // and unwrapped on the next call.
                madiNetbaseNodeSet.add(slotAInLed);
                madiNetbaseNodeSet.add(slotAOutLed);
                madiNetbaseNodeSet.add(slotBInLed);
                madiNetbaseNodeSet.add(slotBOutLed);

                // Ports A and B each take two rows, LED then label, with input in column 0 and
                // output in column 1. Port A uses rows 0 and 1, port B rows 2 and 3.
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotAInLed, 0, 0);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot1InLabeled, 0, 1);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotAOutLed, 1, 0);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot1OutLabeled, 1, 1);

                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotBInLed, 0, 2);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot2InLabeled, 0, 3);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slotBOutLed, 1, 2);
                GridPaneUtilities.replaceNode(madiNetbaseGrid, slot2OutLabeled, 1, 3);


                // The whole MADI netbase grid follows the port A input LED, so when that LED
                // hides, the grid leaves the layout.
                madiNetbaseGrid.visibleProperty().bind(slotAInLed.visibleProperty());
                madiNetbaseGrid.managedProperty().bind(slotAInLed.managedProperty());

                // Ports 2 and 3 use the Madi4SrcIo LED type and continue from row 4. Trace: i = 1
                // gives port 3 at row 6; j = 1 makes it the output LED in column 1, with its label
                // at row 7.
                int rowStart = 4;

                for (int i = 0; i < 2; i++) {
                    int slotIdx = i + 2;
                    int row = rowStart + i * 2;
                    for (int j = 0; j < 2; j++) {
                        boolean input = j == 0;
                        MavenMadi4SrcIoSRCLed theLed = new MavenMadi4SrcIoSRCLed(virtualDeviceFX, netIdx, slotIdx, input);
                        StatusLabeled<Madi2SrcIoSRCStatusLabel> labeled = new StatusLabeled<>(new MavenMadi2SrcIoSRCStatusLabel(virtualDeviceFX, netIdx, slotIdx, input));
                        labeled.visibleProperty().bind(theLed.visibleProperty());
                        labeled.managedProperty().bind(theLed.managedProperty());
                        madiNetbaseNodeSet.add(theLed);
                        GridPaneUtilities.replaceNode(madiNetbaseGrid, theLed, j, row);
                        GridPaneUtilities.replaceNode(madiNetbaseGrid, labeled, j, row + 1);
                    }
                }
                // Each LED is wrapped with the element returned by its getToWrap, after all LEDs
                // of the set have been created and placed.
                madiNetbaseNodeSet.forEach(led -> {
                    SnapshotComponentWrapper.wrap(virtualDeviceFX, led.getToWrap(), this, new Node[]{led});
                });
                // The netbase duo set is recycled the same way as the MADI netbase set.
                HashSet<NetbaseDuoSRCLed> netbaseDuoNodeSet = netbaseDuoNodes[netIdx];
                if (netbaseDuoNodeSet != null && !netbaseDuoNodeSet.isEmpty()) {
                    netbaseDuoNodeSet.forEach(SnapshotComponentWrapper::unwrap);
                    netbaseDuoNodeSet.clear();
                }
                netbaseDuoNodeSet = new HashSet<>();
                netbaseDuoNodes[netIdx] = netbaseDuoNodeSet;

                // A
                NetbaseDuoSRCLed slotAInLed1 = new MavenNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 0, true);
                // Netbase duo ports A and B each have IN and OUT LEDs side by side and one label
                // below spanning both columns. The label follows the input LED. Port A uses rows 0
                // and 1, port B rows 2 and 3.
                NetbaseDuoSRCLed slotAOutLed1 = new MavenNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 0, false);
                StatusLabeled<StatusLabel> slotALabeled = new StatusLabeled<>(new MavenNetbaseDuoSRCStatusLabel(virtualDeviceFX, netIdx, 0));
                slotALabeled.visibleProperty().bind(slotAInLed1.visibleProperty());
                slotALabeled.managedProperty().bind(slotAInLed1.managedProperty());

                // B
                NetbaseDuoSRCLed slotBInLed1 = new MavenNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 1, true);
                NetbaseDuoSRCLed slotBOutLed1 = new MavenNetbaseDuoSRCLed(virtualDeviceFX, netIdx, 1, false);
                StatusLabeled<StatusLabel> slotBLabeled = new StatusLabeled<>(new MavenNetbaseDuoSRCStatusLabel(virtualDeviceFX, netIdx, 1));
                slotBLabeled.visibleProperty().bind(slotBInLed1.visibleProperty());
                slotBLabeled.managedProperty().bind(slotBInLed1.managedProperty());

                netbaseDuoNodeSet.add(slotAInLed1);
                netbaseDuoNodeSet.add(slotAOutLed1);
                netbaseDuoNodeSet.add(slotBInLed1);
                netbaseDuoNodeSet.add(slotBOutLed1);

                GridPaneUtilities.replaceNode(netbaseDuoGrid, slotAInLed1, 0, 0);
                GridPaneUtilities.replaceNode(netbaseDuoGrid, slotAOutLed1, 1, 0);
                GridPaneUtilities.replaceNode(netbaseDuoGrid, slotALabeled, 0, 1, 2, 1);

                GridPaneUtilities.replaceNode(netbaseDuoGrid, slotBInLed1, 0, 2);
                GridPaneUtilities.replaceNode(netbaseDuoGrid, slotBOutLed1, 1, 2);
                GridPaneUtilities.replaceNode(netbaseDuoGrid, slotBLabeled, 0, 3, 2, 1);

                // The duo grid follows the port A input LED, as the MADI netbase grid does.
                netbaseDuoGrid.visibleProperty().bind(slotAInLed1.visibleProperty());
                netbaseDuoGrid.managedProperty().bind(slotAInLed1.managedProperty());

                netbaseDuoNodeSet.forEach(led -> {
                    SnapshotComponentWrapper.wrap(virtualDeviceFX, led.getToWrap(), this, new Node[]{led});
                });


                // The three grids overlap. The two alternative grids hide through their port A
                // input LEDs, and inside the standard grid the label follows the IN LED.
                node.getChildren().addAll(stdGrid, madiNetbaseGrid, netbaseDuoGrid);
            }

            return new SimpleObjectProperty<>(node);
        });

        // Shows the anchor box while the snapshot service reports an edit scope and hides it
        // otherwise. A null value leaves the anchor as it is. The listener fires only on later
        // changes, so the anchor keeps its FXML visibility until the flag first changes.
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            anchor.setVisible(newValue);
        };
        snapshotService.editScopeSetProperty().addListener(new WeakChangeListener<>(snapshotListener));
    }

    /**
     * List of the network module properties, built in initialize with an extractor. The height
     * bindings, the priority cells and the fast SRC opacity binding all depend on it.
     */
    private ObservableList<ObservableObjectValue<ASMData.SlotType>> netModules;

    /**
     * Registers updateItems on each module property and on the clock priority property, and stores
     * the module properties for updateItems to read. The counts come from the device type
     * constants, independently of the source groups built in initialize.
     */
    private void initListeners() {
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        final int NUM_SLOTS = constants.SLOTs();
        final int NUM_MADI = constants.MADIs();
        final int NUM_NET = constants.AOIPs();
        // Generic arrays cannot be created directly, so raw arrays are assigned here.
        slotModules = new ReadOnlyObjectProperty[NUM_SLOTS];
        madiModules = new ReadOnlyObjectProperty[NUM_MADI];
        networkModules = new ReadOnlyObjectProperty[NUM_NET];
        // One listener serves every property. Each property holds it through its own weak wrapper,
        // so the longer-lived device properties do not keep the pane alive, while the field keeps
        // the listener itself reachable.
        updateItemsListener = observable -> updateItems();

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        // An invalidation listener fires once and then not again until the property is read.
        // updateItems calls get on each of these module properties, which keeps later changes
        // firing.
        for (int slot = 0; slot < NUM_SLOTS; slot++) {
            MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slot);
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = slotFacade.moduleProperty();
            moduleProperty.addListener(new WeakInvalidationListener(updateItemsListener));
            slotModules[slot] = moduleProperty;
        }

        for (int madi = 0; madi < NUM_MADI; madi++) {
            MavenMadiFacade madiFacade = theFacade.getMadiFacade(madi);
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = madiFacade.moduleProperty();
            moduleProperty.addListener(new WeakInvalidationListener(updateItemsListener));
            madiModules[madi] = moduleProperty;
        }
        for (int net = 0; net < NUM_NET; net++) {

            MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(net);
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = networkFacade.moduleProperty();
            moduleProperty.addListener(new WeakInvalidationListener(updateItemsListener));

            networkModules[net] = moduleProperty;
        }
        // Changes to the stored priority value also rebuild the rows.
        clockPriorities = virtualDeviceFX.getProperty("clockPriorities");
        clockPriorities.valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
    }

    /**
     * Rebuilds the rows from scratch. It copies the available sources, removes those whose
     * hardware is absent, orders the rest by stored rank and replaces the table items, which makes
     * the table request its cell values again and updates the height binding.
     */
    private void updateItems() {
        ArrayList<MavenData.SyncSource> syncSources = new ArrayList<>(getAvailableSyncSources());

        // A hardware slot keeps its SLOTn source only when the module is AES4_IO or AES4_SRC_IO;
        // any other type removes it. The name is 1-based, so slot 0 removes SLOT1.
        for (int slot = 0; slot < slotModules.length; slot++) {
            MavenData.IOSlot currentSlot = (MavenData.IOSlot) slotModules[slot].get();
            switch (currentSlot) {
                case AES4_IO:
                case AES4_SRC_IO:
                    break;
                default:
                    MavenData.SyncSource toRemove = MavenData.SyncSource.valueOf("SLOT" + (slot + 1));
                    syncSources.remove(toRemove);
                    break;

            }
        }
        // MADI and network ports drop their source only when the module is EMPTY; any other type
        // keeps the source.
        for (int madi = 0; madi < madiModules.length; madi++) {

            MavenData.MADISlot currentSlot = (MavenData.MADISlot) madiModules[madi].get();
            boolean empty = Objects.equals(currentSlot, MavenData.MADISlot.EMPTY);
            if (empty) {
                syncSources.remove(MavenData.SyncSource.valueOf("MADI" + (madi + 1)));
            }
        }
        for (int net = 0; net < networkModules.length; net++) {

            MavenData.NetworkSlot currentSlot = (MavenData.NetworkSlot) networkModules[net].get();
            boolean empty = Objects.equals(currentSlot, MavenData.NetworkSlot.EMPTY);
            if (empty) {
                syncSources.remove(MavenData.SyncSource.valueOf("NETWORK" + (net + 1)));
            }
        }

        // The rank of each source is found by looking up its SyncSourcePriorityIndex code through
        // the enum name and reading that position in the priority list.
        List<Integer> priorities = (List<Integer>) clockPriorities.getValue();
        List<Pair<MavenData.SyncSource, Integer>> couples = new ArrayList<>(syncSources.size());

        for (MavenData.SyncSource syncSource : syncSources) {
            String name = syncSource.name();
            MavenData.SyncSourcePriorityIndex priorityIndex = MavenData.SyncSourcePriorityIndex.valueOf(name);
            int priorityIndexCode = priorityIndex.getCode();

            // Sources whose code lies beyond the stored list are left out of the table altogether,
            // so a short priority list hides sources.
            if (priorityIndexCode < priorities.size()) {
                Integer idx = priorities.get(priorityIndexCode);
                couples.add(new Pair<>(syncSource, idx));
            }
        }

        // Sorts by ascending rank, so rank 1 comes first. List.sort is stable, so equal ranks keep
        // the order of the available sources. Example: ranks 3, 1 and 1000 give the order second,
        // first, third.
        couples.sort(Comparator.comparingInt(Pair::getVal));

        ObservableList<MavenData.SyncSource> newSources = FXCollections.observableArrayList();

        for (Pair<MavenData.SyncSource, Integer> couple : couples) {
            newSources.add(couple.getKey());
        }
        // Setting a new list, rather than editing the old one, is what invalidates
        // prefHeightBinding, because that binding depends on itemsProperty.
        sourcesTable.setItems(newSources);
    }

    /**
     * Turns a row order into the stored priority list, with one Integer per SyncSource constant,
     * indexed by its priority code. Listed sources get their 1-based position and all others get
     * 1000. Example: rows MADI1 then INT_48 store 1 at MADI1's code and 2 at INT_48's code.
     */
    private void updatePriorities(final List<MavenData.SyncSource> syncSources) {
        try {
            final MavenData.SyncSource[] allSources = MavenData.SyncSource.values();
            // The array length equals the number of SyncSource constants, so every priority code
            // must stay below that count.
            Integer[] newPriorities = new Integer[allSources.length];

            // sources missing from the table get the lowest priority
            for (MavenData.SyncSource syncSource : allSources) {
                if (!syncSources.contains(syncSource)) {
                    String name = syncSource.name();
                    MavenData.SyncSourcePriorityIndex priorityIndex = MavenData.SyncSourcePriorityIndex.valueOf(name);
                    int code = priorityIndex.getCode();
                    // A missing source whose code does not fit is skipped. Listed sources have no
                    // such check, and an exception thrown before setValue is only logged, which
                    // leaves the stored value unchanged.
                    if (code < newPriorities.length) {

                        newPriorities[code] = 1000;
                    }
                }
            }

            // Positions are 1-based, so the row at index 0 stores 1. If a source appears twice in
            // the list, each entry writes its own position and the last one wins.
            for (int i = 1; i <= syncSources.size(); i++) {
                MavenData.SyncSource syncSource = syncSources.get(i - 1);
                String name = syncSource.name();
                MavenData.SyncSourcePriorityIndex priorityIndex = MavenData.SyncSourcePriorityIndex.valueOf(name);
                int code = priorityIndex.getCode();
                newPriorities[code] = i;
            }

            // Arrays.stream(...).toList() gives an unmodifiable list, so it is copied into an
            // ArrayList before being stored.
            List<Integer> value = new ArrayList<>(Arrays.stream(newPriorities).toList());
            // Writes the new ranks to the device property that updateItems reads to order the
            // rows.
            clockPriorities.setValue(value);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Runs once from initialize on the freshly created list. Whatever it leaves in
     * getAvailableSyncSources is all the pane can show, and its order sets the port index of each
     * WCK, MADI and network source.
     */
    protected abstract void setSyncSources();

    /**
     * Maps each source to its status LED type. Word clock, MADI, network and slot sources pass a
     * 0-based port index; for example, WCK2 gives 1. The switch has no default, so it compiles
     * only while it names every SyncSource constant.
     */
    private LockSyncLed getStatusLed(final MavenData.SyncSource syncSource) {
        DefaultLockSyncLed led = switch (syncSource) {
            case INT_44_1 -> new MavenInternal441StatusLed(virtualDeviceFX, LED_RADIUS);
            case INT_48 -> new MavenInternal48StatusLed(virtualDeviceFX, LED_RADIUS);
            case WCK1 -> new MavenWckStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            case WCK2 -> new MavenWckStatusLed(virtualDeviceFX, LED_RADIUS, 1);
            case MADI1 -> new MavenMadiStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            case MADI2 -> new MavenMadiStatusLed(virtualDeviceFX, LED_RADIUS, 1);
            case NETWORK1 -> new MavenNetworkStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            case NETWORK2 -> new MavenNetworkStatusLed(virtualDeviceFX, LED_RADIUS, 1);
            case SLOT1 -> new MavenAesSlotStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            case SLOT2 -> new MavenAesSlotStatusLed(virtualDeviceFX, LED_RADIUS, 1);
            case VIDEO -> new MavenVideoInStatusLed(virtualDeviceFX, LED_RADIUS);
        };
        return led;
    }

    /**
     * Returns the live list rather than a copy; setSyncSources and updateItems both work through
     * it.
     */
    public List<MavenData.SyncSource> getAvailableSyncSources() {
        return availableSyncSources;
    }

    public TableView<MavenData.SyncSource> getSourcesTable() {
        return sourcesTable;
    }

    /**
     * Upper bound for the computed table height, created in the constructor before the FXML load.
     */
    protected DoubleProperty maxTableHeight;

    /**
     * The binding built in initialize; it is null until the FXML load has run.
     */
    public DoubleBinding prefHeightBindingProperty() {
        return prefHeightBinding;
    }

    /**
     * Current value of the pref height binding, boxed as Number.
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
     * Changing the bound re-evaluates prefHeightBinding, which returns the smaller of the row sum
     * and this value.
     */
    public void setMaxTableHeight(double maxTableHeight) {
        this.maxTableHeight.set(maxTableHeight);
    }
}
