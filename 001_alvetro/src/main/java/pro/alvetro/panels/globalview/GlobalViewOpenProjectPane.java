/*
 * Shows a pane that lists every virtual device of an opened project archive and lets the user
 * choose, per device, whether to pull, push, go offline or make it virtual, how labels and
 * snapshots are imported, and whether to skip it. The constructor loads the FXML layout with this
 * object as both root and controller, so initialize runs during that load. initialize builds the
 * table, starts a background refresh of each device's network and discovery presence every second,
 * and suspends discovery before marking the pane ready. Each row's controls are created lazily by
 * the cell value factories and cached in per-device maps, so the bulk buttons, the cross-control
 * listeners and proceed all act on the same instances. proceed stops the refresh, collects the
 * choices into maps, hands them to a LoadProjectRunnable on a new thread and hides the window;
 * cancel only stops the refresh and clears the stored last project path.
 */
package pro.alvetro.panels.globalview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.Duration;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.vendor.DiscoveryManagerExtension;
import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.ethernet.DiscoveredEthernetDevice;
import pro.alvetro.components.ethernet.EthernetDiscoveryHelper;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.OpenProjectPanel;
import pro.alvetro.components.presentation.util.PersistentToggleGroup;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.project.ImportChoice;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.stagingrepository.PropertyStagingRepository;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stagingrepository.VirtualDeviceStagingRepository;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;

public class GlobalViewOpenProjectPane extends OpenProjectPanel {

    /**
     * Keys under which the constructor expects the staging repositories, the source archive and
     * its unzipped root in the data map. Each value is cast without a type check, so a value of
     * the wrong type fails with ClassCastException in the constructor.
     */
    public static final String STAGING_REPOSITORIES = "STAGING_REPOSITORIES";
    public static final String ORIGIN_ZIP_FILE = "ORIGIN_ZIP_FILE";
    public static final String ROOT_UNZIPPED = "ROOT_UNZIPPED";
    /**
     * Shared preferences accessor that the discovery-stop handler reads to decide whether to
     * proceed automatically.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    private final StagingRepositories stagingRepositories;
    private final File originZipFile;
    private final File rootOriginUnzipped;
    /**
     * One ToggleGroup per device, shared by that device's pull, push and offline radio buttons, so
     * at most one of the three is selected per row.
     */
    private final Map<VirtualDevice, ToggleGroup> virtualDeviceToggleGroupHashMap = new HashMap<>();
    /**
     * Pull radio button per device, created on first request and then reused. The push and offline
     * maps below follow the same pattern, so the cell value factory, the bulk buttons and proceed
     * all see the same control for a row.
     */
    private final Map<VirtualDevice, RadioButton> virtualDevicePullRadio = new HashMap<>();
    @FXML
    private TableView<VirtualDevice> tableView;
    @FXML
    private TableColumn<VirtualDevice, String> idTableColumn;
    @FXML
    private TableColumn<VirtualDevice, String> nameTableColumn;
    @FXML
    private TableColumn<VirtualDevice, String> stateTableColumn;

    @FXML
    private TableColumn<VirtualDevice, RadioButton> pullTableColumn;
    @FXML
    private TableColumn<VirtualDevice, RadioButton> pushTableColumn;
    @FXML
    private TableColumn<VirtualDevice, RadioButton> offlineTableColumn;
    @FXML
    private TableColumn<VirtualDevice, StackPane> labelsTableColumn;
    @FXML
    private TableColumn<VirtualDevice, StackPane> snapshotsTableColumn;
    @FXML
    private TableColumn<VirtualDevice, CheckBox> skipTableColumn;

    @FXML
    private Label scanningLocalDevicesLabel;

    @FXML
    private CheckBox globalSnapshotsChb;

    /**
     * When false, the pane may proceed on its own once discovery is suspended (see the handler in
     * stopDiscovery).
     */
    private boolean openByUser;
    /**
     * Position last applied by labelsAll; each click advances it modulo 3, and the pull, push,
     * offline and virtual bulk buttons reset it. allSnapshots below does the same for
     * snapshotsAll.
     */
    private int allLabels;
    private int allSnapshots;

    /**
     * Flipped by skipAll and written to every enabled skip checkbox.
     */
    private boolean allSkip;
    /**
     * Handle of the periodic availability refresh started in initialize; the refresh itself,
     * proceed and cancel all cancel it.
     */
    private ScheduledFuture<?> refreshScheduledService;
    private ScheduledExecutorService scheduledExecutorService;
    private final Map<VirtualDevice, RadioButton> virtualDevicePushRadio = new HashMap<>();
    private final Map<VirtualDevice, RadioButton> virtualDeviceOfflineRadio = new HashMap<>();
    /**
     * Per-device availability flags written by the refresh: in network means PullPushService found
     * a compatible device, in discovery means an Ethernet discovery entry matched. Both feed the
     * state column through getVirtualDeviceStateString.
     */
    private final Map<VirtualDevice, BooleanProperty> virtualDeviceInAlvetroNetwork = new HashMap<>();
    private final Map<VirtualDevice, BooleanProperty> virtualDeviceInDiscovery = new HashMap<>();
    /**
     * Cached label and snapshot cells. Each StackPane wraps a FlowPane of three radio buttons as
     * its first child, and labelsAll, snapshotsAll, proceed and the row-height bindings all reach
     * the buttons through that child.
     */
    private final Map<VirtualDevice, StackPane> virtualDeviceLabelsNodeMap = new HashMap<>();
    private final Map<VirtualDevice, StackPane> virtualDeviceSnapshotsNodeMap = new HashMap<>();
    /**
     * Skip and make-virtual checkboxes per device. The make-virtual checkbox drives the disabled
     * state of the mode buttons and of the label and snapshot buttons.
     */
    private final Map<VirtualDevice, CheckBox> virtualDeviceSkipCheckBox = new HashMap<>();
    private final Map<VirtualDevice, CheckBox> virtualDeviceMakeVirtualCheckBox = new HashMap<>();

    @FXML
    private TableColumn<VirtualDevice, CheckBox> virtualTableColumn;
    /**
     * State text per device, created and bound once in getVirtualDeviceStateString and then
     * returned for every later request.
     */
    private final Map<VirtualDevice, SimpleStringProperty> virtualDeviceSimpleObjectPropertyMap = new HashMap<>();

    /**
     * Expects data to hold the three keys above. The fields are assigned before fxmlLoader.load
     * because load calls initialize on this controller, and initialize reads stagingRepositories;
     * a failed load is only logged.
     */
    public GlobalViewOpenProjectPane(Map<String, Object> data, boolean openByUser) {
        super();

        this.openByUser = openByUser;
        // fxml - resources, setController, setRoot

        this.stagingRepositories = (StagingRepositories) data.get(STAGING_REPOSITORIES);
        this.originZipFile = (File) data.get(ORIGIN_ZIP_FILE);
        this.rootOriginUnzipped = (File) data.get(ROOT_UNZIPPED);
        this.allLabels = 0;
        this.allSnapshots = 0;
        this.allSkip = false;

        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        // The layout is resolved through the class loader, so the path is relative to the
        // classpath root. setRoot makes this pane the layout's root node, and setController binds
        // the @FXML fields and handlers to this instance.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/PushPullOfflineChoice.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setResources(componentsBundle);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // Adds the current global stylesheet so the pane matches the rest of the application.
        this.getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());

    }

    /**
     * Counterpart of the suspension in stopDiscovery: calls resumeAll on each
     * DiscoveryManagerExtension registered with the plug-in manager. It is static and
     * package-private, so it needs no pane instance.
     */
    static void resumeDiscovery() {
        LogManager.getLogger().info("Resuming discovery..");
        IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();

        List<DiscoveryManagerExtension> discoveryManagerMechanismList = iPlugInManagerComponents.getExtensions(DiscoveryManagerExtension.class);
        discoveryManagerMechanismList.forEach(DiscoveryManagerExtension::resumeAll);
    }

    /**
     * Suspends discovery on a background thread while the scanning label blinks, then marks the
     * pane ready. One handler is attached to the succeeded, cancelled and failed outcomes alike,
     * so the blinking stops and the pane becomes ready whatever happens to the task.
     */
    private void stopDiscovery() {

        LogManager.getLogger().info("Stopping discovery..");

        // Blinking cycle: hidden at 0.5 s, shown again at 1 s, repeated indefinitely until the
        // handler stops it.
        Timeline timeline = new Timeline(

                new KeyFrame(Duration.seconds(0.5), evt -> scanningLocalDevicesLabel.setVisible(false)),
                new KeyFrame(Duration.seconds(1), evt -> scanningLocalDevicesLabel.setVisible(true)));

        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.play();

        // Runs through Executor on a thread named stop-discovery-task and calls suspendAll on each
        // registered extension in list order.
        Task<Void> stopDiscoveryTask = new Task<>() {
            @Override
            protected Void call() {
                IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();

                List<DiscoveryManagerExtension> discoveryManagerMechanismList = iPlugInManagerComponents.getExtensions(DiscoveryManagerExtension.class);
                discoveryManagerMechanismList.forEach(DiscoveryManagerExtension::suspendAll);
                return null;
            }
        };

        // Task state handlers run on the JavaFX application thread, so updating the label,
        // setReady and proceed are all called on that thread here.
        EventHandler<WorkerStateEvent> workerStateEventEventHandler = event -> {
            timeline.stop();
            this.setReady(true);
            scanningLocalDevicesLabel.setVisible(false);

            // A project the user opened explicitly always waits for the user's choice.
            if (openByUser)
                return;

            // Auto-proceed only when both preferences are on and this archive's absolute path
            // equals the stored last project path; cancel clears that stored path, so a cancelled
            // archive does not auto-proceed on a later open.
            boolean openLast = preferencesFacade.isOpenLastProject();
            boolean autoProceed = preferencesFacade.isAutoProceed();
            if (openLast && autoProceed) {
                String lastProject = preferencesFacade.getLastProjectPath();
                if (this.originZipFile.getAbsolutePath().equals(lastProject))
                    proceed();
            }
        };

        stopDiscoveryTask.setOnSucceeded(workerStateEventEventHandler);
        stopDiscoveryTask.setOnCancelled(workerStateEventEventHandler);
        stopDiscoveryTask.setOnFailed(workerStateEventEventHandler);

        Executor.runInNewThread(stopDiscoveryTask, "stop-discovery-task");
    }

    @FXML
    private void initialize() {
        // Global snapshot import starts checked; the snapshot None buttons bind their disabled
        // state to this checkbox, so they start disabled.
        globalSnapshotsChb.setSelected(true);

        this.tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_SUBSEQUENT_COLUMNS);

        GUIHelper.addCenterAligned(this.idTableColumn);
        GUIHelper.addCenterAligned(this.nameTableColumn);
        GUIHelper.addCenterAligned(this.pullTableColumn);
        GUIHelper.addCenterAligned(this.pushTableColumn);
        GUIHelper.addCenterAligned(this.offlineTableColumn);
        GUIHelper.addCenterAligned(this.virtualTableColumn);
        GUIHelper.addCenterAligned(this.labelsTableColumn);
        GUIHelper.addCenterAligned(this.snapshotsTableColumn);
        GUIHelper.addCenterAligned(this.skipTableColumn);
        GUIHelper.addCenterAligned(this.stateTableColumn);

        // Concatenating with an empty string turns the identifier into its text form.
        this.idTableColumn.setCellValueFactory(data -> new SimpleStringProperty("" + data.getValue().getProjectIdentifier()));
        // The display name comes from the GUI extension registered for the device's type, which
        // also gets the property repository to read from.
        this.nameTableColumn.setCellValueFactory(data -> {
            VirtualDevice value = data.getValue();
            String deviceType = value.getDeviceType();
            DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
            String text = deviceGUIExtension.getPrettyPrintedName(value, stagingRepositories.getPropertyStagingRepository());
            return new SimpleStringProperty(text);
        });
        // These factories return the cached control for the row, so re-rendering a row reuses the
        // same button. getCellObservableValue in the bulk actions and proceed goes through these
        // same factories, which creates the controls for rows that were never rendered.
        this.pullTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getPullRadioButton(data.getValue())));
        this.pushTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getPushRadioButton(data.getValue())));
        this.offlineTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getOfflineRadioButton(data.getValue())));
        this.virtualTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getMakeVirtualCheckBox(data.getValue())));

        this.labelsTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getLabelsNode(data)));
        this.snapshotsTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getSnapshotsNode(data)));
        this.skipTableColumn.setCellValueFactory(data -> new SimpleObjectProperty<>(this.getSkipCheckBox(data.getValue())));

        // Returns the long-lived bound property rather than a snapshot, so the cell text follows
        // later changes to the availability flags.
        this.stateTableColumn.setCellValueFactory(data -> this.getVirtualDeviceStateString(data.getValue()));

        // Label cells show the cached StackPane as their graphic and clear it for empty rows, so a
        // reused cell never keeps another row's controls.
        this.labelsTableColumn.setCellFactory(new Callback<>() {
            @Override
            public TableCell<VirtualDevice, StackPane> call(TableColumn<VirtualDevice, StackPane> param) {
                TableCell<VirtualDevice, StackPane> cell = new TableCell<>() {
                    @Override
                    protected void updateItem(StackPane item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            setGraphic(item);
                        }
                    }
                };

                // grow the row when the radio buttons have to wrap onto more lines
                cell.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
                    // Height is recomputed when the cell's item or width changes: -1 (computed
                    // size) with no item, 25 when the choices are hidden or all buttons fit, 50 if
                    // the cell is at least two thirds of the needed width, otherwise 75. Example:
                    // three 75-wide buttons with hgap 8 need 225 + 24 = 249; a 200-wide cell gets
                    // 50 (200 ≥ 166), a 150-wide cell gets 75.
                    StackPane stackPane = cell.getItem();
                    if (stackPane == null) {
                        return -1D;
                    }
                    // Depends on the node shape built by getLabelsNode: a StackPane whose first
                    // child is the FlowPane.
                    FlowPane flowPane = (FlowPane) stackPane.getChildren().get(0);
                    if (!flowPane.isVisible())
                        return 25D;
                    double width = 0;
                    for (Node node : flowPane.getChildren()) {
                        if (node instanceof RadioButton btn)
                            width += btn.getWidth();
                    }
                    width += flowPane.getHgap() * flowPane.getChildren().size();
                    if (cell.getWidth() >= width)
                        return 25D;
                    if (cell.getWidth() >= width / 3 * 2)
                        return 50D;
                    return 75D;
                }, cell.itemProperty(), cell.widthProperty()));

                return cell;
            }
        });

        // Snapshot cells use the same graphic handling and the same height rule as the label
        // cells.
        this.snapshotsTableColumn.setCellFactory(new Callback<>() {
            @Override
            public TableCell<VirtualDevice, StackPane> call(TableColumn<VirtualDevice, StackPane> param) {
                TableCell<VirtualDevice, StackPane> cell = new TableCell<>() {
                    @Override
                    protected void updateItem(StackPane item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            setGraphic(item);
                        }
                    }
                };

                cell.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
                    StackPane stackPane = cell.getItem();
                    if (stackPane == null) {
                        return -1D;
                    }
                    FlowPane flowPane = (FlowPane) stackPane.getChildren().get(0);
                    if (!flowPane.isVisible())
                        return 25D;
                    double width = 0;
                    for (Node node : flowPane.getChildren()) {
                        if (node instanceof RadioButton btn)
                            width += btn.getWidth();
                    }
                    width += flowPane.getHgap() * flowPane.getChildren().size();
                    if (cell.getWidth() >= width)
                        return 25D;
                    if (cell.getWidth() >= width / 3 * 2)
                        return 50D;
                    return 75D;
                }, cell.itemProperty(), cell.widthProperty()));

                return cell;
            }
        });

        // Each device gets its own ToggleGroup up front; the radio button getters create one
        // lazily for any device that is not in this collection.
        VirtualDeviceStagingRepository virtualDeviceStagingRepository = this.stagingRepositories.getVirtualDeviceStagingRepository();
        Collection<VirtualDevice> virtualDeviceInStagingRepository = virtualDeviceStagingRepository.getAll().values();


        for (VirtualDevice virtualDevice : virtualDeviceInStagingRepository) {
            ToggleGroup value = new ToggleGroup();
            virtualDeviceToggleGroupHashMap.put(virtualDevice, value);
        }

        // The table shows a sorted copy, lowest project order first. The refresh below still
        // iterates the repository's own collection, whose order does not matter there.
        List<VirtualDevice> values = new ArrayList<>(virtualDeviceInStagingRepository);
        values.sort(Comparator.comparingLong(VirtualDevice::getProjectOrder));
        this.tableView.setItems(FXCollections.observableArrayList(values));
        this.scanningLocalDevicesLabel.setVisible(false);
        this.scanningLocalDevicesLabel.setTextFill(ColorManager.orange);
        // Records that the pane has been shown at least once, so runs that happen before it is
        // first displayed do not cancel the refresh.
        AtomicBoolean started = new AtomicBoolean(false);
        // refreshes the device availability until the pane is no longer shown
        Runnable runnable = () -> {
            try {

                // ReactFX view of whether this node is currently in a showing window.
                Val<Boolean> showingProperty = Val.showingProperty(this);

                if (showingProperty.getValue()) {
                    started.set(true);
                } else if (started.get()) {
                    // Once the pane has been shown and is then hidden, the periodic task cancels
                    // its own schedule.
                    this.refreshScheduledService.cancel(true);
                }

                // Availability is computed on the scheduler thread, and only the property writes
                // are posted to the FX thread, because the state column's bindings must change on
                // that thread.
                List<DiscoveredEthernetDevice> discoveredEthernetDevices = EthernetDiscoveryHelper.getInstance().getDiscoveredEthernetDevices();

                virtualDeviceInStagingRepository.forEach(virtualDevice -> {
                    boolean compatibleDeviceInNetwork = compatibleDeviceInNetwork(virtualDevice);
                    boolean compatibleDeviceInDiscovery = compatibleDeviceInDiscovery(virtualDevice, discoveredEthernetDevices);
                    Platform.runLater(() -> {
                        BooleanProperty inDiscoveryProperty = getVirtualDeviceInDiscovery(virtualDevice);
                        BooleanProperty inAlvetroNetworkProperty = getVirtualDeviceInAlvetroNetwork(virtualDevice);

                        inAlvetroNetworkProperty.set(compatibleDeviceInNetwork);
                        inDiscoveryProperty.set(compatibleDeviceInDiscovery);
                    });
                });
            } catch (Exception e) {
                // Exceptions are logged and swallowed. With scheduleWithFixedDelay, an exception
                // escaping a run would suppress all later runs.
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        };

        // First run immediately, then each next run 1 s after the previous one ends.
        this.scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
        this.refreshScheduledService = this.scheduledExecutorService.scheduleWithFixedDelay(runnable, 0, 1, TimeUnit.SECONDS);

        this.setReady(false);
        this.scanningLocalDevicesLabel.setVisible(true);
        stopDiscovery();

    }

    /**
     * Returns the device's discovery flag, creating a false one on first use. synchronized, so the
     * map is only read and written while holding this pane's lock; the network getter below works
     * the same way.
     */
    private synchronized BooleanProperty getVirtualDeviceInDiscovery(VirtualDevice virtualDevice) {
        BooleanProperty property = virtualDeviceInDiscovery.get(virtualDevice);
        if (property != null)
            return property;

        property = new SimpleBooleanProperty(false);

        virtualDeviceInDiscovery.put(virtualDevice, property);
        return property;
    }

    private synchronized BooleanProperty getVirtualDeviceInAlvetroNetwork(VirtualDevice virtualDevice) {
        BooleanProperty property = virtualDeviceInAlvetroNetwork.get(virtualDevice);
        if (property != null)
            return property;

        property = new SimpleBooleanProperty(false);
        virtualDeviceInAlvetroNetwork.put(virtualDevice, property);
        return property;
    }

    /**
     * Builds the state text once per device. Devices without an identifying value get the constant
     * "Virtual". Otherwise the binding gives "Not Found" when neither flag is true, "ONLINE -
     * globNet" when the network flag is true (even if the device was also discovered), and
     * "Available via Ethernet" when only discovery matched.
     */
    private ObservableStringValue getVirtualDeviceStateString(VirtualDevice virtualDevice) {
        SimpleStringProperty stateProperty = virtualDeviceSimpleObjectPropertyMap.get(virtualDevice);
        if (stateProperty != null)
            return stateProperty;

        stateProperty = new SimpleStringProperty("");

        BooleanProperty inDiscoveryProperty = this.getVirtualDeviceInDiscovery(virtualDevice);
        BooleanProperty inGlobnetProperty = this.getVirtualDeviceInAlvetroNetwork(virtualDevice);
        BooleanBinding orDiscoveryOrAlvetro = Bindings.or(inDiscoveryProperty, inGlobnetProperty);
        boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
        if (!magicPropertySetForVirtualDevice) {
            // Concatenating a single constant yields a binding that never changes.
            stateProperty.bind(Bindings.concat(State.VIRTUAL.getDescription()));
        } else {
            StringBinding stringBinding = Bindings.when(orDiscoveryOrAlvetro.not())
                    .then(State.NOT_FOUND.getDescription())
                    .otherwise(
                            Bindings.when(inGlobnetProperty)
                                    .then(State.ONLINE_ALVETRO.getDescription())
                                    .otherwise(State.ONLINE_NEW_DEVICE.getDescription())
                    );
            stateProperty.bind(stringBinding);
        }


        virtualDeviceSimpleObjectPropertyMap.put(virtualDevice, stateProperty);
        return stateProperty;
    }

    /**
     * Looks up the identifying value for the device's type. PullPushService names the property,
     * the device's status map gives that property's id, and the property repository gives the
     * value, which is cast to String. A type with no property name returns "" without any lookup.
     */
    private String getMagicPropertyForVirtualDevice(VirtualDevice virtualDevice) {
        String deviceType = virtualDevice.getDeviceType();
        String searchedPropertyName = PullPushService.getPropertyName(deviceType);

        if (searchedPropertyName.equals(""))
            return "";

        Map<String, Long> statusPropertyMapInStagingRepository = virtualDevice.getStatusPropertyMap();
        Long magicIdentifierInStagingRepository = statusPropertyMapInStagingRepository.get(searchedPropertyName);
        PropertyStagingRepository propertyStagingRepository = this.stagingRepositories.getPropertyStagingRepository();
        Property magicPropertyInStagingrepository = propertyStagingRepository.searchById(magicIdentifierInStagingRepository);
        return (String) magicPropertyInStagingrepository.getValue();
    }

    /**
     * Decides whether a device has its identifying value. For types whose property is cUniqueID
     * the value must differ from "-"; for others it must be non-blank after trimming. Examples:
     * "-" under cUniqueID gives false, "  " under another name gives false, and a type with no
     * property name yields "" and so false. The result decides the make-virtual default and
     * disables the mode buttons.
     */
    private boolean getMagicPropertySetForVirtualDevice(VirtualDevice virtualDevice){
        String magicPropertyForVirtualDevice = getMagicPropertyForVirtualDevice(virtualDevice);

        if(PullPushService.getPropertyName(virtualDevice.getDeviceType()).equals("cUniqueID")) {
            return !magicPropertyForVirtualDevice.equals("-");
        }
        return !magicPropertyForVirtualDevice.trim().isEmpty();
    }

    /**
     * Only types whose property is "ip" can match: true when a discovered Ethernet device has the
     * same type and the same identifying value. The value lookup runs before the name check, so a
     * lookup failure also ends in the catch and returns false.
     */
    private boolean compatibleDeviceInDiscovery(VirtualDevice virtualDevice, List<DiscoveredEthernetDevice> discoveredEthernetDevices) {
        try {
            String deviceType = virtualDevice.getDeviceType();
            String magicPropertyName = PullPushService.getPropertyName(deviceType);
            String magicPropertyForVirtualDevice = getMagicPropertyForVirtualDevice(virtualDevice);

            if (!magicPropertyName.equals("ip"))
                return false;

            for (DiscoveredEthernetDevice instance : discoveredEthernetDevices) {
                if (Objects.equals(instance.getDeviceType(), deviceType) &&
                        Objects.equals(instance.getMagic(), magicPropertyForVirtualDevice))
                    return true;
            }
            return false;
        } catch (Exception e) {
            LogManager.getLogger().warn(e.getMessage(), e);
            return false;
        }

    }

    /**
     * PullPushService returns -1 when it finds no compatible device in the staging repositories.
     */
    private boolean compatibleDeviceInNetwork(VirtualDevice virtualDevice) {
        return PullPushService.getCompatibleVirtualDevice(virtualDevice, this.stagingRepositories) != -1;
    }

    /**
     * Pull is selected when created, so every device starts with pull chosen in its group. It is
     * disabled while make virtual is checked or the device has no identifying value; that second
     * part is a constant property, fixed when the button is created. Calling
     * getMakeVirtualCheckBox here creates and caches that checkbox if needed.
     */
    private RadioButton getPullRadioButton(VirtualDevice virtualDevice) {

        RadioButton oldRadioButton = virtualDevicePullRadio.get(virtualDevice);

        if (oldRadioButton != null)
            return oldRadioButton;

        RadioButton radioButton = new RadioButton();

        ToggleGroup toggleGroup = virtualDeviceToggleGroupHashMap.get(virtualDevice);
        if (toggleGroup == null) {
            toggleGroup = new ToggleGroup();
            virtualDeviceToggleGroupHashMap.put(virtualDevice, toggleGroup);
        }

        radioButton.setToggleGroup(toggleGroup);

        boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
        BooleanProperty makeItVirtual = this.getMakeVirtualCheckBox(virtualDevice).selectedProperty();
        radioButton.disableProperty().bind(makeItVirtual.or(new SimpleBooleanProperty(!magicPropertySetForVirtualDevice)));

        radioButton.setSelected(true);

        virtualDevicePullRadio.put(virtualDevice, radioButton);
        return radioButton;
    }

    /**
     * Same toggle group and disabled rule as pull. In addition, the listener deselects push when
     * it becomes disabled, so checking make virtual clears a push choice. proceed also ignores any
     * selection left on a disabled button.
     */
    private RadioButton getPushRadioButton(VirtualDevice virtualDevice) {

        RadioButton oldRadioButton = virtualDevicePushRadio.get(virtualDevice);

        if (oldRadioButton != null)
            return oldRadioButton;

        RadioButton radioButton = new RadioButton();

        ToggleGroup toggleGroup = virtualDeviceToggleGroupHashMap.get(virtualDevice);
        if (toggleGroup == null) {
            toggleGroup = new ToggleGroup();
            virtualDeviceToggleGroupHashMap.put(virtualDevice, toggleGroup);
        }

        radioButton.setToggleGroup(toggleGroup);

        boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
        BooleanProperty makeItVirtual = this.getMakeVirtualCheckBox(virtualDevice).selectedProperty();
        radioButton.disableProperty().bind(makeItVirtual.or(new SimpleBooleanProperty(!magicPropertySetForVirtualDevice)));

        ChangeListener<Boolean> listener = (observable, oldValue, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                radioButton.setSelected(false);
            }
        };

        radioButton.disableProperty().addListener(listener);

        virtualDevicePushRadio.put(virtualDevice, radioButton);
        return radioButton;
    }

    /**
     * Mirrors the push button: same toggle group, same disabled rule, and it deselects itself on
     * becoming disabled.
     */
    private RadioButton getOfflineRadioButton(VirtualDevice virtualDevice) {

        RadioButton oldRadioButton = virtualDeviceOfflineRadio.get(virtualDevice);

        if (oldRadioButton != null)
            return oldRadioButton;

        RadioButton radioButton = new RadioButton();

        ToggleGroup toggleGroup = virtualDeviceToggleGroupHashMap.get(virtualDevice);
        if (toggleGroup == null) {
            toggleGroup = new ToggleGroup();
            virtualDeviceToggleGroupHashMap.put(virtualDevice, toggleGroup);
        }

        radioButton.setToggleGroup(toggleGroup);

        boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
        BooleanProperty makeItVirtual = this.getMakeVirtualCheckBox(virtualDevice).selectedProperty();
        radioButton.disableProperty().bind(makeItVirtual.or(new SimpleBooleanProperty(!magicPropertySetForVirtualDevice)));

        ChangeListener<Boolean> listener = (observable, oldValue, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                radioButton.setSelected(false);
            }
        };

        radioButton.disableProperty().addListener(listener);

        virtualDeviceOfflineRadio.put(virtualDevice, radioButton);

        return radioButton;
    }

    /**
     * Builds the cached label cell. Its buttons follow the row's mode through listeners on the
     * pull, push, offline and make-virtual controls, which this method creates if they do not
     * exist yet.
     */
    private StackPane getLabelsNode(TableColumn.CellDataFeatures<VirtualDevice, StackPane> data) {
        VirtualDevice virtualDevice = data.getValue();
        StackPane inMap = virtualDeviceLabelsNodeMap.get(virtualDevice);
        if (inMap != null)
            return inMap;

        final RadioButton noneLabel = new RadioButton("None");
        GUIHelper.setPrefWidth(noneLabel, 75);
        noneLabel.setTextAlignment(TextAlignment.CENTER);
        final RadioButton defaultLabel = new RadioButton("Default");
        defaultLabel.setTextAlignment(TextAlignment.CENTER);
        GUIHelper.setPrefWidth(defaultLabel, 75);
        final RadioButton projectLabel = new RadioButton("Project");
        projectLabel.setTextAlignment(TextAlignment.CENTER);
        GUIHelper.setPrefWidth(projectLabel, 75);

        // The group's toggle order is None, Default, Project; proceed turns that index into an
        // ImportChoice. The FlowPane below orders the buttons None, Project, Default, and
        // labelsAll indexes that order.
        ToggleGroup toggleGroupLabel = new PersistentToggleGroup();

        noneLabel.setToggleGroup(toggleGroupLabel);
        defaultLabel.setToggleGroup(toggleGroupLabel);
        projectLabel.setToggleGroup(toggleGroupLabel);

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDevice.getDeviceType());
        CapabilitiesSet capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();

        // With USER_LABELS, the label choice follows the row's mode: push or make virtual selects
        // Project, and pull or offline selects None.
        if (capabilitiesSet.isPresent(FeatureName.USER_LABELS)) {
            RadioButton pushButton = getPushRadioButton(virtualDevice);
            pushButton.selectedProperty().addListener(observable -> {
                if (pushButton.isSelected())
                    projectLabel.setSelected(true);
            });

            RadioButton pullButton = getPullRadioButton(virtualDevice);
            pullButton.selectedProperty().addListener(observable -> {
                if (pullButton.isSelected())
                    noneLabel.setSelected(true);
            });

            RadioButton offlineButton = getOfflineRadioButton(virtualDevice);
            offlineButton.selectedProperty().addListener(observable -> {
                if (offlineButton.isSelected())
                    noneLabel.setSelected(true);
            });

            boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
            final CheckBox virtualCheckBox = getMakeVirtualCheckBox(virtualDevice);
            BooleanProperty makeItVirtualSelected = virtualCheckBox.selectedProperty();
            virtualCheckBox.selectedProperty().addListener(observable -> {
                boolean selected = virtualCheckBox.isSelected();
                if (selected)
                    projectLabel.setSelected(true);
            });

            // None is disabled when make virtual is checked or the device has no identifying
            // value; Project and Default are disabled only while make virtual is checked.
            BooleanBinding or = makeItVirtualSelected.or(new SimpleBooleanProperty(!magicPropertySetForVirtualDevice));
            noneLabel.disableProperty().bind(or);
            projectLabel.disableProperty().bind(makeItVirtualSelected);
            defaultLabel.disableProperty().bind(makeItVirtualSelected);

            // Initial choice: Project when the type prefers importing labels, otherwise None.
            if (capabilitiesSet.isPresent(FeatureName.PREFER_IMPORT_LABELS)) {
                projectLabel.setSelected(true);
            } else {
                noneLabel.setSelected(true);
            }
        } else {
            // Without USER_LABELS, None is disabled and Default and Project stay enabled.
            // FORCE_IMPORT_LABELS preselects Project; otherwise None starts selected even though
            // it is disabled.
            if (capabilitiesSet.isPresent(FeatureName.FORCE_IMPORT_LABELS)) {
                noneLabel.setDisable(true);
                defaultLabel.setDisable(false);
                projectLabel.setDisable(false);
                projectLabel.setSelected(true);
            } else {
                noneLabel.setDisable(true);
                defaultLabel.setDisable(false);
                projectLabel.setDisable(false);
                noneLabel.setSelected(true);
            }
        }

        // Buttons are spaced 8 apart horizontally and vertically and wrap onto new lines when the
        // cell is narrow, which the row-height binding accounts for.
        FlowPane flowPane = new FlowPane(Orientation.HORIZONTAL, 8, 8, noneLabel, projectLabel, defaultLabel);
        flowPane.setAlignment(Pos.CENTER);
        flowPane.setPrefWrapLength(-1);
        // For GLOBAL_PULL_PUSH types the choices are hidden and proceed overrides this device's
        // label and snapshot choices.
        if (capabilitiesSet.isPresent(FeatureName.GLOBAL_PULL_PUSH))
            flowPane.setVisible(false);

        StackPane node = new StackPane(flowPane);
        virtualDeviceLabelsNodeMap.put(virtualDevice, node);
        return node;
    }

    /**
     * Builds the cached snapshot cell. Here the toggle group and the FlowPane share the order
     * None, Replace, Add, so indices 0, 1 and 2 mean the same thing in snapshotsAll and in
     * proceed.
     */
    private StackPane getSnapshotsNode(TableColumn.CellDataFeatures<VirtualDevice, StackPane> data) {
        VirtualDevice virtualDevice = data.getValue();
        StackPane inMap = virtualDeviceSnapshotsNodeMap.get(virtualDevice);
        if (inMap != null)
            return inMap;

        final RadioButton noneSnapshot = new RadioButton("None");
        noneSnapshot.setTextAlignment(TextAlignment.CENTER);
        GUIHelper.setPrefWidth(noneSnapshot, 75);
        final RadioButton replaceSnapshot = new RadioButton("Replace");
        replaceSnapshot.setTextAlignment(TextAlignment.CENTER);
        GUIHelper.setPrefWidth(replaceSnapshot, 75);
        final RadioButton addSnapshot = new RadioButton("Add");
        addSnapshot.setTextAlignment(TextAlignment.CENTER);
        GUIHelper.setPrefWidth(addSnapshot, 75);

        ToggleGroup toggleGroupSnapshot = new PersistentToggleGroup();

        noneSnapshot.setToggleGroup(toggleGroupSnapshot);
        replaceSnapshot.setToggleGroup(toggleGroupSnapshot);
        addSnapshot.setToggleGroup(toggleGroupSnapshot);

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDevice.getDeviceType());
        CapabilitiesSet capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();
        // With SNAPSHOTS, any change of mode (push, pull, offline or make virtual) selects
        // Replace.
        if (capabilitiesSet.isPresent(FeatureName.SNAPSHOTS)) {
            RadioButton pushButton = getPushRadioButton(virtualDevice);
            pushButton.selectedProperty().addListener(observable -> {
                if (pushButton.isSelected())
                    replaceSnapshot.setSelected(true);
            });

            RadioButton pullButton = getPullRadioButton(virtualDevice);
            pullButton.selectedProperty().addListener(observable -> {
                if (pullButton.isSelected())
                    replaceSnapshot.setSelected(true);
            });

            RadioButton offlineButton = getOfflineRadioButton(virtualDevice);
            offlineButton.selectedProperty().addListener(observable -> {
                if (offlineButton.isSelected())
                    replaceSnapshot.setSelected(true);
            });

            CheckBox virtualCheckBox = getMakeVirtualCheckBox(virtualDevice);
            BooleanProperty makeItVirtualSelected = virtualCheckBox.selectedProperty();
            makeItVirtualSelected.addListener(observable -> {
                if (virtualCheckBox.isSelected())
                    replaceSnapshot.setSelected(true);
            });

            // None is disabled while make virtual or the global snapshot checkbox is checked; Add
            // is disabled while make virtual is checked or the device has no identifying value;
            // Replace is disabled only while make virtual is checked.
            BooleanProperty importGlobalSelected = globalSnapshotsChb.selectedProperty();
            noneSnapshot.disableProperty().bind(makeItVirtualSelected.or(importGlobalSelected));

            boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
            addSnapshot.disableProperty().bind(makeItVirtualSelected.or(new SimpleBooleanProperty(!magicPropertySetForVirtualDevice)));
            replaceSnapshot.disableProperty().bind(makeItVirtualSelected);

            // Checking global import moves rows that are on None to Replace, because None becomes
            // disabled at the same time.
            importGlobalSelected.addListener(observable -> {
                if (globalSnapshotsChb.isSelected()) {
                    if(noneSnapshot.isSelected())
                        replaceSnapshot.setSelected(true);
                }
            });

            replaceSnapshot.setSelected(true);
        } else {
            noneSnapshot.setSelected(true);
            addSnapshot.setDisable(true);
            replaceSnapshot.setDisable(true);
            noneSnapshot.setDisable(true);
        }

        FlowPane flowPane = new FlowPane(Orientation.HORIZONTAL, 8, 8, noneSnapshot, replaceSnapshot, addSnapshot);
        flowPane.setAlignment(Pos.CENTER);
        flowPane.setPrefWrapLength(-1);
        if (capabilitiesSet.isPresent(FeatureName.GLOBAL_PULL_PUSH))
            flowPane.setVisible(false);

        StackPane node = new StackPane(flowPane);
        virtualDeviceSnapshotsNodeMap.put(virtualDevice, node);

        return node;
    }

    /**
     * Plain skip checkbox per device, cached; it starts unchecked and nothing in this class
     * disables it.
     */
    private CheckBox getSkipCheckBox(VirtualDevice virtualDevice) {
        CheckBox skipCheckBox = virtualDeviceSkipCheckBox.get(virtualDevice);
        if (skipCheckBox != null)
            return skipCheckBox;

        skipCheckBox = new CheckBox();

        virtualDeviceSkipCheckBox.put(virtualDevice, skipCheckBox);
        return skipCheckBox;
    }

    /**
     * Devices without an identifying value are forced virtual: checked and disabled. All others
     * start unchecked and enabled.
     */
    private CheckBox getMakeVirtualCheckBox(VirtualDevice virtualDevice) {

        CheckBox makeVirtualCheckBox = virtualDeviceMakeVirtualCheckBox.get(virtualDevice);
        if (makeVirtualCheckBox != null)
            return makeVirtualCheckBox;

        makeVirtualCheckBox = new CheckBox();

        boolean magicPropertySetForVirtualDevice = this.getMagicPropertySetForVirtualDevice(virtualDevice);
        makeVirtualCheckBox.setSelected(!magicPropertySetForVirtualDevice);
        makeVirtualCheckBox.setDisable(!magicPropertySetForVirtualDevice);
        if (!magicPropertySetForVirtualDevice)
            makeVirtualCheckBox.setSelected(true);

        virtualDeviceMakeVirtualCheckBox.put(virtualDevice, makeVirtualCheckBox);

        return makeVirtualCheckBox;
    }

    /**
     * Selects push on every row where it is enabled and checks global snapshot import. Setting
     * both counters to 1 makes the next labelsAll or snapshotsAll click apply position 2.
     */
    @FXML
    private void pushAll() {
        ObservableList<VirtualDevice> tableViewItems = tableView.getItems();
        for (VirtualDevice tableViewItem : tableViewItems) {
            RadioButton pushRadioButton = pushTableColumn.getCellObservableValue(tableViewItem).getValue();
            if (!pushRadioButton.isDisable())
                pushRadioButton.setSelected(true);
        }
        globalSnapshotsChb.setSelected(true);
        allLabels = 1;
        allSnapshots = 1;
    }

    /**
     * Cycles all rows through FlowPane positions 1, 2, 0 (Project, Default, None) and skips
     * disabled buttons. Example: after pushAll the counter is 1, so one click gives (1 + 1) % 3 =
     * 2 and selects Default.
     */
    @FXML
    private void labelsAll() {
        allLabels = (allLabels + 1) % 3;
        this.tableView.getItems().forEach(virtualDevice -> {
            ObservableValue<StackPane> cellObservableValue = this.labelsTableColumn.getCellObservableValue(virtualDevice);
            FlowPane flowPane = (FlowPane) cellObservableValue.getValue().getChildren().get(0);
            RadioButton value = (RadioButton) flowPane.getChildren().get(allLabels);

            if (!value.isDisabled())
                value.setSelected(true);
        });
    }

    /**
     * Cycles all rows through positions 1, 2, 0 (Replace, Add, None) and skips disabled buttons.
     * The global checkbox ends up checked for Replace or Add and unchecked for None.
     */
    @FXML
    private void snapshotsAll() {
        allSnapshots = (allSnapshots + 1) % 3;
        this.tableView.getItems().forEach(virtualDevice -> {
            ObservableValue<StackPane> cellObservableValue = this.snapshotsTableColumn.getCellObservableValue(virtualDevice);
            FlowPane flowPane = (FlowPane) cellObservableValue.getValue().getChildren().get(0);
            RadioButton value = (RadioButton) flowPane.getChildren().get(allSnapshots);
            if (!value.isDisabled())
                value.setSelected(true);
        });

        globalSnapshotsChb.setSelected(allSnapshots != 0);
    }

    /**
     * Selects pull on every enabled row, unchecks global snapshot import and resets both counters
     * to 0, so the next cycle click applies position 1.
     */
    @FXML
    private void pullAll() {
        ObservableList<VirtualDevice> tableViewItems = tableView.getItems();
        for (VirtualDevice tableViewItem : tableViewItems) {
            RadioButton pullRadioButton = pullTableColumn.getCellObservableValue(tableViewItem).getValue();
            if (!pullRadioButton.isDisable())
                pullRadioButton.setSelected(true);
        }
        globalSnapshotsChb.setSelected(false);
        allLabels = 0;
        allSnapshots = 0;
    }

    /**
     * Selects offline on every enabled row and sets the checkbox and counters the same way as
     * pushAll.
     */
    @FXML
    private void offlineAll() {
        ObservableList<VirtualDevice> tableViewItems = tableView.getItems();
        for (VirtualDevice tableViewItem : tableViewItems) {
            RadioButton offlineRadioButton = offlineTableColumn.getCellObservableValue(tableViewItem).getValue();
            if (!offlineRadioButton.isDisable())
                offlineRadioButton.setSelected(true);
        }
        globalSnapshotsChb.setSelected(true);
        allLabels = 1;
        allSnapshots = 1;
    }

    /**
     * Checks make virtual wherever the checkbox is enabled, that is, on devices with an
     * identifying value. The listeners then clear push and offline, move labels to Project and
     * move snapshots to Replace where those features exist.
     */
    @FXML
    private void virtualAll() {
        ObservableList<VirtualDevice> tableViewItems = tableView.getItems();
        for (VirtualDevice tableViewItem : tableViewItems) {
            CheckBox virtualRadioButton = virtualTableColumn.getCellObservableValue(tableViewItem).getValue();
            if (!virtualRadioButton.isDisable())
                virtualRadioButton.setSelected(true);
        }
        globalSnapshotsChb.setSelected(true);
        allLabels = 1;
        allSnapshots = 1;
    }

    /**
     * Toggles between skipping all rows and none; checkboxes that are disabled keep their value.
     */
    @FXML
    private void skipAll() {
        allSkip = !allSkip;

        this.tableView.getItems().forEach(virtualDevice -> {
            CheckBox value = (CheckBox) this.skipTableColumn.getCellObservableValue(virtualDevice).getValue();
            if (!value.isDisabled())
                value.setSelected(allSkip);
        });
    }

    /**
     * Collects every row's choices and starts loading the project. It can be called from the
     * discovery-stop handler as well as by the pane's owner. The refresh is stopped first, so no
     * availability updates arrive while the pane is being closed.
     */
    public void proceed() {

        this.refreshScheduledService.cancel(true);
        if (this.scheduledExecutorService != null)
            Executor.shutdownAndAwaitTermination(this.scheduledExecutorService);

        // Each map is keyed by device and holds one entry per table row.
        Map<VirtualDevice, Boolean> skipMap = new HashMap<>();
        Map<VirtualDevice, Boolean> pullMap = new HashMap<>();
        Map<VirtualDevice, Boolean> pushMap = new HashMap<>();
        Map<VirtualDevice, Boolean> offlineMap = new HashMap<>();
        Map<VirtualDevice, Boolean> makeItVirtualMap = new HashMap<>();
        Map<VirtualDevice, ImportChoice> labelMap = new HashMap<>();
        Map<VirtualDevice, ImportChoice> snapshotMap = new HashMap<>();

        for (VirtualDevice virtualDevice : this.tableView.getItems()) {
            boolean skip = ((CheckBox) this.skipTableColumn.getCellObservableValue(virtualDevice).getValue()).isSelected();
            // A mode counts only if its button is selected and enabled, so a selection left on a
            // disabled button (for example pull while make virtual is checked) is not passed on.
            boolean pull = getPullRadioButton(virtualDevice).isSelected() && !getPullRadioButton(virtualDevice).isDisable();
            boolean push = getPushRadioButton(virtualDevice).isSelected() && !getPushRadioButton(virtualDevice).isDisable();
            boolean offline = getOfflineRadioButton(virtualDevice).isSelected() && !getOfflineRadioButton(virtualDevice).isDisable();
            boolean virtual = getMakeVirtualCheckBox(virtualDevice).isSelected();

            ImportChoice importSnapshot;
            {
                ObservableValue<StackPane> cellObservableValue = this.snapshotsTableColumn.getCellObservableValue(virtualDevice);
                FlowPane flowPane = (FlowPane) cellObservableValue.getValue().getChildren().get(0);

                RadioButton aSnapshotButton = (RadioButton) flowPane.getChildren().get(0);
                ToggleGroup snapshotToggleGroup = aSnapshotButton.getToggleGroup();

                Toggle snapshotSelectedToggle = snapshotToggleGroup.getSelectedToggle();
                // Position of the selected toggle in the group's toggle list. When nothing is
                // selected, indexOf(null) gives -1, which is passed to getFromCode unchanged.
                int importSnapshotSelectedIdx = snapshotToggleGroup.getToggles().indexOf(snapshotSelectedToggle);
                
                importSnapshot = ImportChoice.getFromCode(importSnapshotSelectedIdx);
            }
            ImportChoice importLabel;
            {
                ObservableValue<StackPane> cellObservableValue = this.labelsTableColumn.getCellObservableValue(virtualDevice);
                FlowPane flowPane = (FlowPane) cellObservableValue.getValue().getChildren().get(0);

                RadioButton aLabelButton = (RadioButton) flowPane.getChildren().get(0);
                ToggleGroup labelToggleGroup = aLabelButton.getToggleGroup();

                Toggle labelSelectedToggle = labelToggleGroup.getSelectedToggle();
                int labelSnapshotSelectedIdx = labelToggleGroup.getToggles().indexOf(labelSelectedToggle);
                importLabel = ImportChoice.getFromCode(labelSnapshotSelectedIdx);
            }

            DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDevice.getDeviceType());
            CapabilitiesSet capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();
            // For GLOBAL_PULL_PUSH types, whose label and snapshot choices are hidden, the row
            // choices are replaced: labels become NONE; pull or offline sets snapshots to NONE;
            // push or virtual sets snapshots to REPLACE and labels to ADD, and this last rule is
            // applied after the others.
            if (capabilitiesSet.isPresent(FeatureName.GLOBAL_PULL_PUSH)) {
                importLabel = ImportChoice.NONE;
                if (pull || offline)
                    importSnapshot = ImportChoice.NONE;
                if (push || virtual) {
                    importSnapshot = ImportChoice.REPLACE;
                    importLabel = ImportChoice.ADD;
                }
            }

            skipMap.put(virtualDevice, skip);
            pullMap.put(virtualDevice, pull);
            pushMap.put(virtualDevice, push);
            offlineMap.put(virtualDevice, offline);
            makeItVirtualMap.put(virtualDevice, virtual);
            labelMap.put(virtualDevice, importLabel);
            snapshotMap.put(virtualDevice, importSnapshot);
        }

        // The global snapshot flag is read once, after all rows have been collected.
        boolean importGlobalSnaps = globalSnapshotsChb.isSelected();

        ObservableList<VirtualDevice> items = this.tableView.getItems();
        // The runnable gets the table's item list, the staging repositories and every choice map,
        // and then runs on a new thread named load-project.
        LoadProjectRunnable loadProjectRunnable = new LoadProjectRunnable(items, this.stagingRepositories);
        loadProjectRunnable.setSkipMap(skipMap);
        loadProjectRunnable.setImportLabelMap(labelMap);
        loadProjectRunnable.setImportSnapshotMap(snapshotMap);
        loadProjectRunnable.setOfflineMap(offlineMap);
        loadProjectRunnable.setMakeItVirtualMap(makeItVirtualMap);
        loadProjectRunnable.setPullMap(pullMap);
        loadProjectRunnable.setPushMap(pushMap);
        loadProjectRunnable.setRootOriginUnzipped(this.rootOriginUnzipped);
        loadProjectRunnable.setImportGlobalSnapshots(importGlobalSnaps);

        LogManager.getLogger().info("LOADING STARTED!");
        Executor.runInNewThread(loadProjectRunnable, "load-project");

        // Hides the hosting window only if the pane is attached to a scene that has a window.
        Scene scene = this.getScene();
        if (scene != null) {
            Window window = scene.getWindow();
            if (window != null) {
                window.hide();
            }
        }

        // Sets the project name on the FX thread to the archive's file name without its extension,
        // for example "plant.zip" becomes "plant".
        Platform.runLater(() -> {
            String v = FilenameUtils.removeExtension(this.originZipFile.getName());
            ProjectFX instance = ProjectFX.getInstance();
            SimpleStringProperty simpleStringProperty = instance.nameProperty();
            simpleStringProperty.setValue(v);
        });
    }

    /**
     * Stops the refresh and clears the stored last project path. The cleared path will not equal
     * this archive's absolute path, so stopDiscovery will not auto-proceed with it on a later
     * open.
     */
    public void cancel() {
        this.refreshScheduledService.cancel(true);
        if (this.scheduledExecutorService != null)
            Executor.shutdownAndAwaitTermination(this.scheduledExecutorService);

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        preferencesFacade.setLastProjectPath("");
    }

    /**
     * Texts shown in the state column; getVirtualDeviceStateString picks which one applies to each
     * device.
     */
    enum State {
        VIRTUAL("Virtual"),
        NOT_FOUND("Not Found"),
        ONLINE_ALVETRO("ONLINE - globNet"),
        ONLINE_NEW_DEVICE("Available via Ethernet");

        private final String description;

        State(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

}
