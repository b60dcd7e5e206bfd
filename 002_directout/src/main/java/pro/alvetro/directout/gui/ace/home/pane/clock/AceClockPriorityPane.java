/*
 * Builds a JavaFX pane that lists the device's clock sync sources in a table, ordered by their
 * stored priority, with one row of LEDs, buttons and labels per source. The FXML loader uses this
 * object as both root and controller, so initialize runs during loading: it fixes the candidate
 * sources, installs one cell value factory per column and binds the table height to a sum of row
 * heights. After loading, initListeners and updateItems run on the FX thread. Changes to any slot,
 * MADI or network module property, or to the "clockPriorities" property, call updateItems, which
 * drops sources whose module is absent and sorts the rest by rank. Dragging rows calls
 * updatePriorities, which writes a new rank list to "clockPriorities", and that write fires
 * updateItems again.
 */
package pro.alvetro.directout.gui.ace.home.pane.clock;

import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.createDoubleBinding;
import static javafx.beans.binding.Bindings.equal;
import static javafx.beans.binding.Bindings.when;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.INT_48;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.MADI1;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.MADI2;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.MADI3;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.MADI4;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.NETWORK1;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.SLOT1;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.SLOT2;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.VIDEO;
import static pro.alvetro.directout.controller.json.ace.AceData.SyncSource.WCK1;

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
import javafx.scene.control.Control;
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
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.ace.AceData.IOSlot;
import pro.alvetro.directout.controller.json.ace.AceData.MADISlot;
import pro.alvetro.directout.controller.json.ace.AceData.NetworkSlot;
import pro.alvetro.directout.controller.json.ace.AceData.SyncSource;
import pro.alvetro.directout.controller.json.ace.AceData.SyncSourcePriorityIndex;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceSyncSourceButton;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceWckInputRateBtn;
import pro.alvetro.directout.gui.ace.controls.btn.clock.priority.AcePriorityBtn;
import pro.alvetro.directout.gui.ace.controls.label.clock.fastsrc.AceFastSrcStatusLabel;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceMadiStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceNetworkStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceVideoInStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceWckStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesSlotStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.internal.AceInternal441StatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.internal.AceInternal48StatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.priority.AceClockMasterLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.priority.AceManualLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.priority.AceResetPenaltyLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.src.AceNetSrcLed;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabeled;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.led.AutoFastSrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.clock.fastsrc.led.FastSrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.clock.priority.AutoEnableButton;
import pro.alvetro.directout.gui.prodigy.clock.src.label.SrcStatusLabel;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.gui.prodigy.clock.src.led.NetbaseDuoSRCLed;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * StackPane root whose children come from ClockPriorityPane.fxml; the protected constructor lets a
 * subclass turn snapshot wrapping off.
 */
public class AceClockPriorityPane extends StackPane
{
    /**
     * Radius handed to every status LED that getStatusLed builds.
     */
    protected static final int LED_RADIUS = 11;

    /**
     * Items are replaced wholesale by updateItems in rank order, and after a drag the row order is
     * what updatePriorities turns into ranks.
     */
    @FXML
    protected TableView<SyncSource> sourcesTable;
    @FXML
    protected TableColumn<SyncSource, Node> priorityColumn;
    @FXML
    protected TableColumn<SyncSource, Button> syncSourceColumn;
    @FXML
    protected TableColumn<SyncSource, Node> statusColumn;
    @FXML
    protected TableColumn<SyncSource, OnOffLed> autoEnableColumn;
    @FXML
    protected TableColumn<SyncSource, OnOffLed> enableColumn;
    @FXML
    protected TableColumn<SyncSource, OnOffLed> manualColumn;
    @FXML
    protected TableColumn<SyncSource, Node> clockMasterColumn;
    @FXML
    protected TableColumn<SyncSource, Node> fastSRCColumn;
    @FXML
    protected TableColumn<SyncSource, Node> srcColumn;
    /**
     * Height is bound to the table height in initialize, so this rectangle and secondRegion always
     * stretch to the table's current height.
     */
    @FXML
    public Rectangle firstRegion;
    @FXML
    public Rectangle secondRegion;
    /**
     * Shown or hidden by snapshotListener, following whether the snapshot edit scope is set.
     */
    @FXML
    private HBox anchor;

    protected VirtualDeviceFX virtualDeviceFX;
    /**
     * When false, wrapSnapshot and unwrapSnapshot return at once and the src column skips binding
     * the wrap shape's visibility.
     */
    private final boolean hasSnapshot;
    /**
     * Fixed list of eleven sources filled in initialize; its order is the order inside wckSources,
     * madiSources and netSources, and the starting order that updateItems filters.
     */
    private ArrayList<SyncSource> availableSyncSources;
    /**
     * Sized 2 in initListeners; entry i is read by updateItems to decide whether source SLOT(i+1)
     * stays.
     */
    private ReadOnlyObjectProperty<SlotType>[] slotModules;
    /**
     * Sized 4 in initListeners; entry i decides whether MADI(i+1) stays, and it is dropped only
     * when the module is EMPTY.
     */
    private ReadOnlyObjectProperty<SlotType>[] madiModules;
    /**
     * Sized 1 in initListeners; entry i decides whether NETWORK(i+1) stays.
     */
    private ReadOnlyObjectProperty<SlotType>[] networkModules;
    /**
     * Only WeakInvalidationListener wrappers of this listener are registered, so this field is the
     * strong reference that keeps it alive as long as the pane; without it the listener could be
     * collected and the table would stop updating.
     */
    private InvalidationListener updateItemsListener;
    private PropertyFX clockPriorities;
    /**
     * List built with an extractor, so a change inside any module property invalidates the list
     * itself; prefHeightBinding and every priority-cell height binding depend on that.
     */
    private ObservableList<ObservableObjectValue<SlotType>> netModules;
    /**
     * Sublists in availableSyncSources order whose position is the 0-based hardware index used to
     * build property names; for example, the third MADI source has index 2 and maps to
     * "madi3InFastSrc".
     */
    private List<SyncSource> wckSources;
    private List<SyncSource> madiSources;
    private List<SyncSource> netSources;
    /**
     * Held in a field for the same reason as updateItemsListener: only a WeakChangeListener
     * wrapping it is registered.
     */
    private ChangeListener<Boolean> snapshotListener;
    /**
     * Caches the LEDs most recently built for each MADI index, so a rebuilt cell can unwrap the
     * earlier LEDs from their snapshot wrappers before wrapping new ones.
     */
    private FastSrcOnOffLed[] madiInFastSrcLeds;
    private FastSrcOnOffLed[] madiOutFastSrcLeds;
    private FastSrcOnOffLed[] madiAutoFastSrcLeds;
    private FastSrcOnOffLed[] netFastSrcLeds;
    private FastSrcOnOffLed[] netAutoFastSrcLeds;
    private HashSet<Madi2SrcIoSRCLed>[] netMadiNetbaseNodes;
    private HashSet<NetbaseDuoSRCLed>[] netbaseDuoNodes;
    private AceNetSrcLed[] netSrcLeds;
    /**
     * Sum of the per-row heights plus one extra 50-unit row, capped at maxTableHeight; the table's
     * prefHeight is bound to it except while a drag is in progress.
     */
    private DoubleBinding prefHeightBinding;
    /**
     * Starts at Double.MAX_VALUE, so the height binding is effectively uncapped until
     * setMaxTableHeight lowers it.
     */
    protected DoubleProperty maxTableHeight;

    // CONSTRUCTORS

    public AceClockPriorityPane(VirtualDeviceFX virtualDeviceFX)
    {
        // Public entry point, with snapshot wrapping turned on.
        this(virtualDeviceFX, true);
    }

    protected AceClockPriorityPane(VirtualDeviceFX virtualDeviceFX, boolean hasSnapshot)
    {
        this.virtualDeviceFX = virtualDeviceFX;
        this.hasSnapshot = hasSnapshot;
        this.maxTableHeight = new SimpleDoubleProperty(Double.MAX_VALUE);
        // Because this object is both controller and root, load() injects the @FXML fields and
        // calls initialize before returning, which happens before the FX-thread block below runs.
        FXMLLoader fxmlLoader = new FXMLLoader(
                AceClockPriorityPane.class.getClassLoader().getResource("layouts/ace/ClockPriorityPane.fxml"));
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try
        {
            fxmlLoader.load();
        }
        catch (IOException e)
        {
            // A load failure is only logged, and construction carries on.
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // initListeners must run before updateItems because updateItems reads the module arrays
        // and clockPriorities that initListeners fills; both run on the FX thread because they
        // touch the table.
        ThreadHelper.moveToFXThread(() ->
        {
            initListeners();
            updateItems();
        });
    }

    /**
     * Attaches a snapshot wrapper over the given nodes for the property, with this pane as
     * container; the property is cast to ComponentDomainElementFX, so it must be one.
     */
    private void wrapSnapshot(PropertyFX propertyFX, Node... nodes)
    {
        if ( !hasSnapshot ) return;
        SnapshotComponentWrapper
                .wrap(virtualDeviceFX, (ComponentDomainElementFX) propertyFX, this, nodes);
    }

    /**
     * Removes a snapshot wrapper from a node before a replacement LED is wrapped; null nodes and
     * snapshot-off panes are skipped.
     */
    private void unwrapSnapshot(Node node)
    {
        if ( !hasSnapshot ) return;
        if ( node != null )
        {
            SnapshotComponentWrapper.unwrap(node);
        }
    }

    // INIT

    @FXML
    protected void initialize()
    {
        availableSyncSources = new ArrayList<>();
        availableSyncSources.addAll(Arrays.asList(SyncSource.INT_44_1, INT_48, WCK1, VIDEO, SLOT1, SLOT2, MADI1,
                MADI2, MADI3, MADI4, NETWORK1));

        // Membership in each sublist depends on whether the source's description text contains the
        // marker, not on the enum name.
        ArrayList<SyncSource> tmpSources = new ArrayList<>(availableSyncSources);
        wckSources =
                tmpSources.stream().filter(syncSource -> syncSource.getDescription().contains("WCK")).toList();
        madiSources =
                tmpSources.stream().filter(syncSource -> syncSource.getDescription().contains("MADI")).toList();
        netSources =
                tmpSources.stream().filter(syncSource -> syncSource.getDescription().contains("NETWORK")).toList();

        // Each cache array is sized by its sublist, so any index from indexOf on that sublist
        // fits.
        madiInFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        madiOutFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        madiAutoFastSrcLeds = new FastSrcOnOffLed[madiSources.size()];
        netFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        netAutoFastSrcLeds = new FastSrcOnOffLed[netSources.size()];
        netMadiNetbaseNodes = new HashSet[netSources.size()];
        netbaseDuoNodes = new HashSet[netSources.size()];
        netSrcLeds = new AceNetSrcLed[netSources.size()];

        netModules = FXCollections.observableArrayList(netModule -> new Observable[]{netModule});

        // One network module property is added per network source, in netSources order, so
        // netModules.get(netIdx) always pairs with netSources.get(netIdx).
        for (int netIdx = 0; netIdx < netSources.size(); netIdx++)
        {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            netModules.add(networkFacade.moduleProperty());
        }

        // Centers cell content in every column and trims the default cell padding.
        for (TableColumn<SyncSource, ?> column : sourcesTable.getColumns())
        {
            column.setStyle("-fx-alignment: center; -fx-padding: -1;");
        }

        GUIHelper.addCustomTableStyle(sourcesTable);

        TableViewUtils.setRemoveScrollBars(sourcesTable);

        final double CELL_SIZE_MIN = 50;
        final double CELL_SIZE_BIG = 80;

        // In JavaFX a fixed cell size of zero or less means rows are not fixed, so each row takes
        // its height from its content; here that is the priority cell's bound prefHeight.
        sourcesTable.setFixedCellSize(0);
        // Example: items INT_48, MADI1 and NETWORK1, with the network module reporting
        // isMadi4Netbase, give 50 + 50 + 160 = 260, plus 50 makes 310, then the minimum with
        // maxTableHeight is returned.
        prefHeightBinding = createDoubleBinding(() ->
                {
                    double size = 0;
                    for (SyncSource syncSource : sourcesTable.getItems())
                    {
                        if ( netSources.contains(syncSource) )
                        {
                            int netIdx = netSources.indexOf(syncSource);
                            ObservableObjectValue<SlotType> moduleProperty = netModules.get(netIdx);
                            // The network module value is cast to NetworkSlot, so the network
                            // facade must hold NetworkSlot values here.
                            NetworkSlot theModule = (NetworkSlot) moduleProperty.get();
                            if ( theModule.isMadi2Netbase() )
                            {
                                size += CELL_SIZE_BIG;
                            }
                            else if ( theModule.isNetbaseDuo() )
                            {
                                size += CELL_SIZE_BIG;
                            }
                            else if ( theModule.isMadi4Netbase() )
                            {
                                size += (CELL_SIZE_BIG * 2);
                            }
                            else
                            {
                                size += CELL_SIZE_MIN;
                            }
                        }
                        else
                        {
                            size += CELL_SIZE_MIN;
                        }
                    }
                    double tmp = size + CELL_SIZE_MIN;
                    return Math.min(tmp, getMaxTableHeight());
                },
                sourcesTable.itemsProperty(), netModules, maxTableHeightProperty());
        sourcesTable.prefHeightProperty().bind(prefHeightBinding);
        // After rows are dragged to a new position, the reordered list is passed to
        // updatePriorities, which stores it as the new ranking.
        TableViewUtils.setMultiRowDrag(sourcesTable, this::updatePriorities);
        // For the length of a drag the table is made one 50-unit row taller; the binding is
        // released first because a bound property cannot be set directly.
        sourcesTable.addEventHandler(DragEvent.DRAG_ENTERED, event ->
        {
            sourcesTable.prefHeightProperty().unbind();
            double prefHeight = prefHeightBinding.get() + CELL_SIZE_MIN;
            sourcesTable.setPrefHeight(prefHeight);
        });

        // Whatever the current state, the property ends up bound to prefHeightBinding again; if it
        // was unbound, the binding's current value is set first, and if it was still bound, it is
        // unbound so that bind can be called again.
        sourcesTable.addEventHandler(DragEvent.DRAG_DONE, event ->
        {
            if ( !sourcesTable.prefHeightProperty().isBound() )
            {
                double prefHeight = prefHeightBinding.get();
                sourcesTable.setPrefHeight(prefHeight);
            }
            else sourcesTable.prefHeightProperty().unbind();
            sourcesTable.prefHeightProperty().bind(prefHeightBinding);
        });

        // The StackPane's bound prefHeight is what sizes the row under variable cell size, and it
        // uses the same per-module rules as prefHeightBinding, so the summed table height matches
        // the real rows.
        priorityColumn.setCellValueFactory(param ->
        {
            SyncSource syncSource = param.getValue();
            AcePriorityBtn priorityButton = new AcePriorityBtn(virtualDeviceFX, syncSource);
            StackPane node = new StackPane(priorityButton);
            // Example: NETWORK1 with a Madi2Netbase or NetbaseDuo module yields 80, with a
            // Madi4Netbase module 160, and with any other module 50; non-network sources always
            // yield 50.
            node.prefHeightProperty().bind(createDoubleBinding(() ->
                    {
                        if ( netSources.contains(syncSource) )
                        {
                            int netIdx = netSources.indexOf(syncSource);
                            ObservableObjectValue<SlotType> moduleProperty = netModules.get(netIdx);
                            NetworkSlot theModule = (NetworkSlot) moduleProperty.get();
                            if ( theModule.isMadi2Netbase() )
                            {
                                return CELL_SIZE_BIG;
                            }
                            else if ( theModule.isNetbaseDuo() )
                            {
                                return CELL_SIZE_BIG;
                            }
                            else if ( theModule.isMadi4Netbase() )
                            {
                                return (CELL_SIZE_BIG * 2);
                            }
                        }
                        return CELL_SIZE_MIN;
                    },
                    netModules));
            return new SimpleObjectProperty<>(node);
        });

        // Each cell value factory builds a fresh control bound to this device and the row's source
        // every time it is called.
        syncSourceColumn.setCellValueFactory(param ->
        {
            AceSyncSourceButton theNode = new AceSyncSourceButton(virtualDeviceFX, param.getValue());
            return new SimpleObjectProperty<>(theNode);
        });

        // The status LED comes from getStatusLed, so every source in availableSyncSources must
        // have a case there.
        statusColumn.setCellValueFactory(param ->
        {
            SyncSource syncSource = param.getValue();
            LockSyncLed statusLed = getStatusLed(syncSource);
            VBox node = new VBox(statusLed);
            node.setAlignment(Pos.CENTER);
            return new SimpleObjectProperty<>(node);
        });

        autoEnableColumn.setCellValueFactory(param ->
        {
            // Unlike the other columns, this control is keyed by the source's enum name string
            // rather than by the enum value.
            AutoEnableButton theNode = new AutoEnableButton(virtualDeviceFX, param.getValue().name());
            return new SimpleObjectProperty<>(theNode);
        });

        enableColumn.setCellValueFactory(param ->
        {
            AceResetPenaltyLed theNode = new AceResetPenaltyLed(virtualDeviceFX, param.getValue());
            return new SimpleObjectProperty<>(theNode);
        });

        manualColumn.setCellValueFactory(param ->
        {
            AceManualLed theNode = new AceManualLed(virtualDeviceFX, param.getValue());
            return new SimpleObjectProperty<>(theNode);
        });

        clockMasterColumn.setCellValueFactory(param ->
        {
            SyncSource syncSource = param.getValue();
            AceClockMasterLed clockMasterLed = new AceClockMasterLed(virtualDeviceFX, syncSource);
            VBox node = new VBox(clockMasterLed);
            node.setAlignment(Pos.CENTER);
            return new SimpleObjectProperty<>(node);
        });

        // Both side rectangles follow the table height.
        firstRegion.heightProperty().bind(sourcesTable.heightProperty());
        secondRegion.heightProperty().bind(sourcesTable.heightProperty());

        // Builds a three-column grid: a WCK source gets one rate button spanning all three
        // columns; a MADI source gets IN, OUT and auto LEDs over two status labels; a network
        // source gets IN, OUT and auto LEDs over one label spanning two columns; any other source
        // returns null and so leaves the cell empty.
        fastSRCColumn.setCellValueFactory(param ->
        {
            StackPane container = new StackPane();
            GUIHelper.setPrefSize(container, -1D, -1D);
            container.setAlignment(Pos.CENTER);
            GridPane grid = new GridPane();
            grid.getColumnConstraints().addAll(new ColumnConstraints(40,  Control.USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40,  Control.USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40,  Control.USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
            grid.setAlignment(Pos.CENTER);
            grid.setHgap(7.5);
            grid.setVgap(3);
            SyncSource value = param.getValue();
            if ( wckSources.contains(value) )
            {
                int wckIdx = wckSources.indexOf(value);
                // Rebuilds the enum value from the source's position; for example, the first WCK
                // source maps to "WCK1".
                SyncSource syncSource = SyncSource.valueOf("WCK" + (wckIdx + 1));
                AceWckInputRateBtn inRateLabel = new AceWckInputRateBtn(virtualDeviceFX, syncSource);
                GridPaneUtilities.replaceNode(grid, inRateLabel, 0, 0, 3, 1);
                return new SimpleObjectProperty<>(grid);
            }
            if ( madiSources.contains(value) )
            {
                int madiIdx = madiSources.indexOf(value);
                FastSrcOnOffLed madiInLed = madiInFastSrcLeds[madiIdx];
                FastSrcOnOffLed madiOutLed = madiOutFastSrcLeds[madiIdx];
                FastSrcOnOffLed madiAutoLed = madiAutoFastSrcLeds[madiIdx];
                // Earlier LEDs for this index are unwrapped first, so a rebuilt cell does not
                // leave stale snapshot wrappers behind.
                if ( madiInLed != null ) unwrapSnapshot(madiInLed);
                if ( madiOutLed != null ) unwrapSnapshot(madiOutLed);
                if ( madiAutoLed != null ) unwrapSnapshot(madiAutoLed);

                // Property names are 1-based; for example, madiIdx 1 gives "madi2InFastSrc",
                // "madi2OutFastSrc", "madi2AutoFastSrc" and "madi2SrcBypass".
                String inProperty = "madi" + (madiIdx + 1) + "InFastSrc";
                String outProperty = "madi" + (madiIdx + 1) + "OutFastSrc";
                String autoProperty = "madi" + (madiIdx + 1) + "AutoFastSrc";
                String bypassProperty = "madi" + (madiIdx + 1) + "SrcBypass";

                madiInLed = new FastSrcOnOffLed(virtualDeviceFX, inProperty, "IN");
                madiOutLed = new FastSrcOnOffLed(virtualDeviceFX, outProperty, "OUT");
                madiAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);

                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
                // The license array from the licenses facade is indexed by the same 0-based MADI
                // index.
                ReadOnlyBooleanProperty licenseValidProperty =
                        licensesFacade.getMadiFastSrcLicenseProperties()[madiIdx];
                // Becomes true when either demo mode is on or the license is valid, and recomputes
                // when either changes; the three LEDs share this one wrapper.
                ReadOnlyBooleanWrapper licenseValid = new ReadOnlyBooleanWrapper(false);
                licenseValid.bind(createBooleanBinding(() ->
                                {
                                    boolean isLicenseValid = licenseValidProperty.get();
                                    boolean demoMode = licensesFacade.isDemoMode();
                                    return demoMode || isLicenseValid;
                                },
                        licenseValidProperty,
                        licensesFacade.demoModeProperty()));

                madiInLed.hasLicenseProperty().bind(licenseValid);
                madiOutLed.hasLicenseProperty().bind(licenseValid);
                madiAutoLed.hasLicenseProperty().bind(licenseValid);

                // The auto LED sits inside a container so that the container can be wrapped for
                // the auto property together with the LED.
                container.getChildren().add(madiAutoLed);

                // Stores the new LEDs so the next rebuild of this cell can unwrap them.
                madiInFastSrcLeds[madiIdx] = madiInLed;
                madiOutFastSrcLeds[madiIdx] = madiOutLed;
                madiAutoFastSrcLeds[madiIdx] = madiAutoLed;
                PropertyFX fastSrcProperty = virtualDeviceFX.getProperty(inProperty);
                // The OUT and auto LEDs are drawn at 35% opacity unless the IN fast-SRC property
                // value equals true.
                BooleanBinding isFastSrc = equal(fastSrcProperty.valueProperty(), true);
                DoubleBinding opacity = when(isFastSrc).then(1D).otherwise(0.35);
                madiOutLed.opacityProperty().bind(opacity);
                madiAutoLed.opacityProperty().bind(opacity);

                wrapSnapshot(fastSrcProperty, madiInLed);
                wrapSnapshot(virtualDeviceFX.getProperty(outProperty), madiOutLed);
                wrapSnapshot(virtualDeviceFX.getProperty(autoProperty), madiAutoLed, container);

                StatusLabeled<AceFastSrcStatusLabel> inLabel =
                        new StatusLabeled<>(new AceFastSrcStatusLabel(virtualDeviceFX, inProperty, bypassProperty));
                // The OUT label also receives the IN property name, while the IN label receives
                // only its own property and the bypass property.
                StatusLabeled<AceFastSrcStatusLabel> outLabel = new StatusLabeled<>(
                        new AceFastSrcStatusLabel(virtualDeviceFX, outProperty, inProperty, bypassProperty));

                GridPaneUtilities.replaceNode(grid, madiInLed, 0, 0);
                GridPaneUtilities.replaceNode(grid, madiOutLed, 1, 0);
                GridPaneUtilities.replaceNode(grid, container, 2, 0);
                GridPaneUtilities.replaceNode(grid, inLabel, 0, 1);
                GridPaneUtilities.replaceNode(grid, outLabel, 1, 1);

                return new SimpleObjectProperty<>(grid);
            }
            if ( netSources.contains(value) )
            {
                int netIdx = netSources.indexOf(value);
                FastSrcOnOffLed netInLed = netFastSrcLeds[netIdx];
                FastSrcOnOffLed netAutoLed = netAutoFastSrcLeds[netIdx];
                if ( netInLed != null ) unwrapSnapshot(netInLed);
                if ( netAutoLed != null ) unwrapSnapshot(netAutoLed);

                // Property names are 1-based; for example, netIdx 0 gives "network1FastSrc",
                // "network1AutoFastSrc", "network1Src", "network1SrcBypass" and "network1Module".
                String fastSrcProperty = "network" + (netIdx + 1) + "FastSrc";
                String autoProperty = "network" + (netIdx + 1) + "AutoFastSrc";
                String srcProperty = "network" + (netIdx + 1) + "Src";
                String bypassProperty = "network" + (netIdx + 1) + "SrcBypass";
                String netModuleProperty = "network" + (netIdx + 1) + "Module";

                // The module code here is read from the device status property, not from the
                // netModules entry, and is decoded with NetworkSlot.getFromCode.
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                // The warning text passed to the LEDs is derived from the current module code and
                // recomputed whenever that code changes.
                StringBinding srcEnableWarningObservable =
                        Bindings.createStringBinding(
                                () ->
                                {
                                    Integer code = moduleProperty.getValue(Integer.class);
                                    NetworkSlot fromCode = NetworkSlot.getFromCode(code);
                                    return NetworkSlot.getFastSrcEnableWarning(fromCode);
                                },
                                moduleProperty.valueProperty());

                netInLed =
                        new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "IN", srcEnableWarningObservable);
                netAutoLed = new AutoFastSrcOnOffLed(virtualDeviceFX, autoProperty);

                container.getChildren().add(netAutoLed);
                netFastSrcLeds[netIdx] = netInLed;
                netAutoFastSrcLeds[netIdx] = netAutoLed;
                FastSrcOnOffLed netOutLed = new FastSrcOnOffLed(virtualDeviceFX, fastSrcProperty, "OUT", srcEnableWarningObservable);

                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
                // The license is looked up by a fixed key, so every network index shares the same
                // license state.
                ReadOnlyBooleanProperty licenseValidProperty =
                        licensesFacade.licenseValidProperty("license_fast_src_slot_a");

                ReadOnlyBooleanWrapper licenseValid = new ReadOnlyBooleanWrapper(false);
                licenseValid.bind(createBooleanBinding(() ->
                                {
                                    boolean isLicenseValid = licenseValidProperty.get();
                                    boolean demoMode = licensesFacade.isDemoMode();
                                    return demoMode || isLicenseValid;
                                },
                        licenseValidProperty,
                        licensesFacade.demoModeProperty()));

                netInLed.hasLicenseProperty().bind(licenseValid);
                netOutLed.hasLicenseProperty().bind(licenseValid);
                netAutoLed.hasLicenseProperty().bind(licenseValid);

                // IN and OUT are both wrapped on the same fast-SRC property, and the auto LED is
                // wrapped together with its container.
                wrapSnapshot(virtualDeviceFX.getProperty(fastSrcProperty), netInLed, netOutLed);
                wrapSnapshot(virtualDeviceFX.getProperty(autoProperty), netAutoLed, container);

                StatusLabeled<AceFastSrcStatusLabel> netLabel =
                        new StatusLabeled<>(new AceFastSrcStatusLabel(virtualDeviceFX, fastSrcProperty, bypassProperty, srcProperty, netModuleProperty));

                GridPaneUtilities.replaceNode(grid, netInLed, 0, 0);
                GridPaneUtilities.replaceNode(grid, netOutLed, 1, 0);
                GridPaneUtilities.replaceNode(grid, container, 2, 0);
                GridPaneUtilities.replaceNode(grid, netLabel, 0, 1, 2, 1);

                // The netModules entry for this index feeds the opacity binding, so the dimming
                // follows module changes.
                ObservableObjectValue<SlotType> netModuleWrapper = netModules.get(netIdx);

                PropertyFX enabledProperty = virtualDeviceFX.getProperty(srcProperty);
                // fast SRC is dimmed while the module's SRC is enabled
                grid.opacityProperty().bind(createDoubleBinding(() ->
                                {
                                    boolean enabled = enabledProperty.getValue(Boolean.class);
                                    NetworkSlot netModule = (NetworkSlot) netModuleWrapper.get();
                                    // Whether SRC is supported is decided from the module's code,
                                    // not from its type methods.
                                    boolean srcSupported = NetworkSlot.codeIsSrcSupported(netModule.getCode());

                                    if ( enabled && srcSupported )
                                    {
                                        return 0.35;
                                    }
                                    return 1D;
                                },
                        enabledProperty.valueProperty(),
                        netModuleWrapper));
                // The whole fast-SRC grid is shown only when the module code decodes to a standard
                // module, and is hidden for any other module.
                grid.visibleProperty().bind(createBooleanBinding(() ->
                        {
                            Integer code = moduleProperty.getValue(Integer.class);
                            NetworkSlot fromCode = NetworkSlot.getFromCode(code);
                            return fromCode.isStandard();
                        },
                        moduleProperty.valueProperty()));

                return new SimpleObjectProperty<>(grid);
            }
            return null;
        });

        // Only network sources get content; every other row receives an empty StackPane. Three
        // grids are stacked in the StackPane, and only stdGrid is filled here.
        srcColumn.setCellValueFactory(param ->
        {
            StackPane node = new StackPane();
            GridPane stdGrid = new GridPane();
            stdGrid.getColumnConstraints().addAll(new ColumnConstraints(40,  Control.USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                    new ColumnConstraints(40,  Control.USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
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
            SyncSource value = param.getValue();
            if ( netSources.contains(value) )
            {
                int netIdx = netSources.indexOf(value);
                AceNetSrcLed srcInLed = netSrcLeds[netIdx];
                if ( srcInLed != null ) unwrapSnapshot(srcInLed);
                String netModuleProperty = "network" + (netIdx + 1) + "Module";

                // The warning below uses the HD SRC variant, unlike the fast-SRC column, which
                // uses the fast-SRC warning for the same module code.
                PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

                StringBinding srcEnableWarningObservable =
                        Bindings.createStringBinding(
                                () ->
                                {
                                    Integer code = moduleProperty.getValue(Integer.class);
                                    NetworkSlot fromCode = NetworkSlot.getFromCode(code);
                                    return NetworkSlot.getHDSrcEnableWarning(fromCode);
                                },
                                moduleProperty.valueProperty());
                String srcProperty = "network" + (netIdx + 1) + "Src";
                // IN and OUT LEDs are both driven by the same module and src property names and
                // differ only in their label text.
                srcInLed = new AceNetSrcLed(virtualDeviceFX, "IN", netModuleProperty, srcProperty,
                        srcEnableWarningObservable);
                AceNetSrcLed srcOutLed = new AceNetSrcLed(virtualDeviceFX, "OUT", netModuleProperty, srcProperty,
                        srcEnableWarningObservable);
                wrapSnapshot(virtualDeviceFX.getProperty(srcProperty), srcInLed, srcOutLed);
                if ( hasSnapshot )
                {
                    // The snapshot wrap shape is visible only while the edit scope is set and the
                    // IN LED is visible, so a hidden LED shows no snapshot marker.
                    SnapshotFacade wrap = SnapshotComponentWrapper.getWrapFromNode(srcInLed);
                    if ( wrap != null )
                    {
                        wrap.getShape().visibleProperty().bind(Bindings.and(virtualDeviceFX.getSnapshotService().editScopeSetProperty(), srcInLed.visibleProperty()));
                    }
                }

                StatusLabeled<SrcStatusLabel> netLabel = new StatusLabeled<>(new SrcStatusLabel(virtualDeviceFX, srcProperty));
                // The status label is shown and hidden together with the IN LED.
                netLabel.visibleProperty().bind(srcInLed.visibleProperty());

                GridPaneUtilities.replaceNode(stdGrid, srcInLed, 0, 0);
                GridPaneUtilities.replaceNode(stdGrid, srcOutLed, 1, 0);
                GridPaneUtilities.replaceNode(stdGrid, netLabel, 0, 1, 2, 1);

                node.getChildren().addAll(stdGrid, madiNetbaseGrid, netbaseDuoGrid);
            }

            return new SimpleObjectProperty<>(node);

        });

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        // The anchor follows the edit-scope flag; a null value leaves its visibility unchanged.
        snapshotListener = (observable, oldValue, newValue) ->
        {
            if ( newValue == null ) return;
            anchor.setVisible(newValue);
        };

        snapshotService.editScopeSetProperty().addListener(new WeakChangeListener<>(snapshotListener));
    }

    /**
     * Registers one shared invalidation listener, through weak wrappers, on two hardware slots,
     * four MADI modules, one network module and the "clockPriorities" property, so any of them can
     * rebuild the table order.
     */
    private void initListeners()
    {
        slotModules = new ReadOnlyObjectProperty[2];
        madiModules = new ReadOnlyObjectProperty[4];
        networkModules = new ReadOnlyObjectProperty[1];
        updateItemsListener = observable -> updateItems();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (int slot = 0; slot < slotModules.length; slot++)
        {
            AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slot);
            ReadOnlyObjectProperty<SlotType> moduleProperty = slotFacade.moduleProperty();
            // The module property is also stored in the array so updateItems can read its current
            // value without another facade lookup.
            moduleProperty.addListener(new WeakInvalidationListener(updateItemsListener));
            slotModules[slot] = moduleProperty;
        }

        for (int madi = 0; madi < madiModules.length; madi++)
        {
            AceMadiFacade madiFacade = theFacade.getMadiFacade(madi);
            ReadOnlyObjectProperty<SlotType> moduleProperty = madiFacade.moduleProperty();
            moduleProperty.addListener(new WeakInvalidationListener(updateItemsListener));
            madiModules[madi] = moduleProperty;
        }

        for (int net = 0; net < networkModules.length; net++)
        {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(net);
            ReadOnlyObjectProperty<SlotType> moduleProperty = networkFacade.moduleProperty();
            moduleProperty.addListener(new WeakInvalidationListener(updateItemsListener));
            networkModules[net] = moduleProperty;
        }

        // Any change to the stored ranking reorders the table, including the change that
        // updatePriorities itself makes after a drag.
        clockPriorities = virtualDeviceFX.getProperty("clockPriorities");
        clockPriorities.valueProperty().addListener(new WeakInvalidationListener(updateItemsListener));
    }

    /**
     * Rebuilds the table items from scratch: it copies the candidate list, removes sources whose
     * hardware is absent, pairs each remaining source with its stored rank and sorts by rank.
     */
    private void updateItems()
    {
        ArrayList<SyncSource> syncSources = new ArrayList<>(availableSyncSources);

        // A slot source stays only when its module is AES4_IO or AES4_SRC_IO; any other module
        // type removes SLOT(n), for example SLOT2 for slot index 1.
        for (int slot = 0; slot < slotModules.length; slot++)
        {
            IOSlot currentSlot = (IOSlot) slotModules[slot].get();
            switch (currentSlot)
            {
                case AES4_IO, AES4_SRC_IO:
                    break;
                default:
                    SyncSource toRemove = SyncSource.valueOf("SLOT" + (slot + 1));
                    syncSources.remove(toRemove);
                    break;
            }
        }

        // A MADI or network source is removed only when its module equals EMPTY; any other module
        // type keeps it.
        for (int madi = 0; madi < madiModules.length; madi++)
        {
            MADISlot currentSlot = (MADISlot) madiModules[madi].get();
            boolean empty = Objects.equals(currentSlot, MADISlot.EMPTY);
            if ( empty )
            {
                syncSources.remove(SyncSource.valueOf("MADI" + (madi + 1)));
            }
        }

        for (int net = 0; net < networkModules.length; net++)
        {
            NetworkSlot currentSlot = (NetworkSlot) networkModules[net].get();
            boolean empty = Objects.equals(currentSlot, NetworkSlot.EMPTY);
            if ( empty )
            {
                syncSources.remove(SyncSource.valueOf("NETWORK" + (net + 1)));
            }
        }

        // The stored list is indexed by each source's SyncSourcePriorityIndex code, and the value
        // at that position is the source's rank, where lower means higher in the table.
        List<Integer> priorities = (List<Integer>) clockPriorities.getValue();

        List<Pair<SyncSource, Integer>> couples = new ArrayList<>(syncSources.size());
        for (SyncSource syncSource : syncSources)
        {
            String name = syncSource.name();
            SyncSourcePriorityIndex priorityIndex = SyncSourcePriorityIndex.valueOf(name);
            int priorityIndexCode = priorityIndex.getCode();
            // A source whose code lies beyond the stored list's length gets no rank and is left
            // out of the table.
            if ( priorityIndexCode < priorities.size() )
            {
                Integer idx = priorities.get(priorityIndexCode);
                couples.add(new Pair<>(syncSource, idx));
            }
        }

        // Sorts ascending by rank; List.sort is stable, so sources with equal ranks keep their
        // availableSyncSources order. For example, if INT_48's entry is 1 and INT_44_1's entry is
        // 3, INT_48 appears above INT_44_1.
        couples.sort(Comparator.comparingInt(Pair::getVal));

        ObservableList<SyncSource> newSources = FXCollections.observableArrayList();
        for (Pair<SyncSource, Integer> couple : couples)
        {
            newSources.add(couple.getKey());
        }
        // Installing a new list invalidates itemsProperty, so prefHeightBinding recomputes the
        // table height for the new rows.
        sourcesTable.setItems(newSources);
    }

    /**
     * Turns the dragged row order into a rank list: sources in the table get ranks 1..n in row
     * order, and every other source with an in-range code gets 1000.
     */
    private void updatePriorities(List<SyncSource> syncSources)
    {
        try
        {
            // The array covers every SyncSource constant, not just the table rows, so the written
            // list keeps a position for each source's code.
            SyncSource[] allSources = SyncSource.values();
            Integer[] newPriorities = new Integer[allSources.length];
            // sources missing from the table get the lowest priority
            for (SyncSource syncSource : allSources)
            {
                if ( syncSources.contains(syncSource) ) continue;
                String name = syncSource.name();
                SyncSourcePriorityIndex priorityIndex = SyncSourcePriorityIndex.valueOf(name);
                int code = priorityIndex.getCode();
                if ( code < newPriorities.length )
                {
                    newPriorities[code] = 1000;
                }
            }

            // Example: table rows MADI1 then INT_48 put 1 at MADI1's code position and 2 at
            // INT_48's code position.
            for (int i = 1; i <= syncSources.size(); i++)
            {
                SyncSource syncSource = syncSources.get(i - 1);
                String name = syncSource.name();
                SyncSourcePriorityIndex priorityIndex = SyncSourcePriorityIndex.valueOf(name);
                int code = priorityIndex.getCode();
                newPriorities[code] = i;
            }

            List<Integer> value = new ArrayList<>(Arrays.stream(newPriorities).toList());

            // Writing the property fires the registered invalidation listener, so updateItems
            // re-sorts the table to match the new ranks.
            clockPriorities.setValue(value);
        }
        catch (Exception e)
        {
            // Any failure while building the list is logged, and the property is left unchanged.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Picks the status LED class for a source; the numeric argument is the 0-based hardware index,
     * so MADI3 gets index 2. A source without a case ends in a thrown error.
     */
    private LockSyncLed getStatusLed(SyncSource syncSource)
    {
        DefaultLockSyncLed led;
        switch (syncSource)
        {

            case INT_44_1 ->
            {
                led = new AceInternal441StatusLed(virtualDeviceFX, LED_RADIUS);
            }
            case INT_48 ->
            {
                led = new AceInternal48StatusLed(virtualDeviceFX, LED_RADIUS);
            }
            case WCK1 ->
            {
                led = new AceWckStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            }
            case MADI1 ->
            {
                led = new AceMadiStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            }
            case MADI2 ->
            {
                led = new AceMadiStatusLed(virtualDeviceFX, LED_RADIUS, 1);
            }
            case MADI3 ->
            {
                led = new AceMadiStatusLed(virtualDeviceFX, LED_RADIUS, 2);
            }
            case MADI4 ->
            {
                led = new AceMadiStatusLed(virtualDeviceFX, LED_RADIUS, 3);
            }
            case NETWORK1 ->
            {
                led = new AceNetworkStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            }
            case SLOT1 ->
            {
                led = new AceAesSlotStatusLed(virtualDeviceFX, LED_RADIUS, 0);
            }
            case SLOT2 ->
            {
                led = new AceAesSlotStatusLed(virtualDeviceFX, LED_RADIUS, 1);
            }
            case VIDEO ->
            {
                led = new AceVideoInStatusLed(virtualDeviceFX, LED_RADIUS);
            }
            default -> throw new IncompatibleClassChangeError();
        }
        return led;
    }

    public TableView<SyncSource> getSourcesTable()
    {
        return sourcesTable;
    }

    /**
     * Exposes the height binding so a container can follow the table's computed height.
     */
    public DoubleBinding prefHeightBindingProperty()
    {
        return prefHeightBinding;
    }

    public Number getPrefHeightBinding()
    {
        return prefHeightBinding.get();
    }

    /**
     * Lowering this value caps prefHeightBinding at once, because the binding lists this property
     * as a dependency.
     */
    public DoubleProperty maxTableHeightProperty()
    {
        return maxTableHeight;
    }

    public double getMaxTableHeight()
    {
        return maxTableHeight.get();
    }

    public void setMaxTableHeight(double maxTableHeight)
    {
        this.maxTableHeight.set(maxTableHeight);
    }
}
