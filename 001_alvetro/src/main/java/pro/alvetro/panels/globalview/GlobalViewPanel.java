package pro.alvetro.panels.globalview;

import com.google.common.eventbus.Subscribe;
import com.tobiasdiez.easybind.EasyBind;
import com.tobiasdiez.easybind.EasyObservableList;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Scale;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.api.vendor.Vendor;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectFailed;
import pro.alvetro.components.eventbus.event.internal.project.AddToProjectStarted;
import pro.alvetro.components.eventbus.event.internal.project.RemoveFromProjectSucceeded;
import pro.alvetro.components.feedback.popup.PopupWarningButton;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.about.AboutPanel;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.deviceassignment.DevicesPanel;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.multiselection.node.GlobalMultiselectionIndicator;
import pro.alvetro.components.presentation.multiselection.node.MultiselectionModeComboBox;
import pro.alvetro.components.presentation.remotecontroller.RemoteBrowserBtn;
import pro.alvetro.components.presentation.remotecontroller.RemoteControllerBtn;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.stagecomponent.devicebutton.DeviceButton;
import pro.alvetro.components.presentation.stagecomponent.devicebutton.StdButton;
import pro.alvetro.components.presentation.stagecomponent.globalsnapshot.GlobalSnapshotManager;
import pro.alvetro.components.presentation.stagecomponent.globalsnapshot.GlobalSnapshotPanel;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.components.trigger.gui.TriggersInterface;
import pro.alvetro.components.trigger.gui.objects.ActivityLedRepo;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.panels.globalview.events.CreateRackFailed;
import pro.alvetro.panels.globalview.events.CreateRackStarted;
import pro.alvetro.panels.globalview.events.CreateRackSucceeded;
import pro.alvetro.panels.globalview.events.OpenTriggersRequest;

public class GlobalViewPanel extends StackPane {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Used both as the device area padding and as the base gap between racks.
     */
    private static final double DEVICE_AREA_GAP = 15d;
    private static final double ZOOM_FACTOR = 0.1;

    @FXML
    private BorderPane mainBorderPane;
    @FXML
    private Label branchLabel;

    @FXML
    private Button addBtn;
    @FXML
    private ToggleButton openTriggersBtn;
    @FXML
    private MenuBar menuBar;
    @FXML
    private Button settingsBtn;
    @FXML
    private Pane togglePane;
    @FXML
    private StackPane virtualStackPane;
    @FXML
    private VBox localVBox;

    @FXML
    private StackPane localHeaderStackPane;

    @FXML
    private ToggleButton globalSnapshotsButton;
    @FXML
    private StackPane showConfigModeStackPane;
    @FXML
    private MenuItem aboutMenuItem;
    @FXML
    private SplitPane devicesPane;
    @FXML
    private HBox buttonsBox;
    @FXML
    private HBox triggersHbox;
    @FXML
    private HBox feedbacksHbox;
    @FXML
    private MenuButton gSnapsCmb;
    @FXML
    private Pane buttonBar;
    @FXML
    private Pane moveArea;

    @FXML
    private StackPane multiselectionPane;
    @FXML
    private Accordion leftAccordion;
    @FXML
    private TitledPane myDevicesPane;
    @FXML
    private TitledPane virtualDevicesPane;
    @FXML
    private TitledPane remoteDevicesPane;

    @FXML
    private ToolBar mainToolBar;
    @FXML
    private Region region;

    @FXML
    private StackPane remotePane;

    /**
     * Last screen position of the triggers stage; null until it is first closed or hidden.
     */
    private Point2D triggersPosition;
    private AlvetroStage triggersStage;

    private ResourceBundle resourceBundle;

    private Stage globalSnapshotsStage;
    private Point2D globalSnapshotsPosition;

    private final ObservableList<DeviceRackPanel> internalRacks;
    private final ObservableList<DeviceRackPanel> racks;
    private FlowPane deviceArea;

    private double zoom;

    /**
     * A single thread, so the bus events below are handled one at a time, in order.
     */
    private final ExecutorService eventsExecutor;
    private EasyObservableList<Class<? extends pro.alvetro.api.toolbar.ToolBar>> toolBarClassesList;
    private final ObservableSet<Class<? extends pro.alvetro.api.toolbar.ToolBar>> toolBarClassesSet = FXCollections.observableSet();
    /**
     * Nodes this panel put into the main toolbar, so a rebuild removes only these and leaves the
     * FXML items alone.
     */
    private final List<Node> currentToolbarItems = new ArrayList<>();

    public GlobalViewPanel() {
        super();
        this.eventsExecutor = Executor.newSingleThreadExecutor();
        // Guava's EventBus finds the @Subscribe methods below even though they are private.
        AlvetroEventBus.getInstance().register(this);
        // The extractor makes a change to a device's project order fire an update event. The
        // sorted view below then re-sorts on order changes, not only on add and remove.
        this.internalRacks = FXCollections.observableList(new ArrayList<>(), deviceRackPanel ->
                new Observable[]{deviceRackPanel.getVirtualDeviceFX().projectOrderObservable()});
        // Read-only view of internalRacks, lowest project order first. Add and remove racks
        // through internalRacks only.
        this.racks = new SortedList<>(internalRacks, (o1, o2) -> {
            final VirtualDeviceFX virtualDeviceFX1 = o1.getVirtualDeviceFX();
            final VirtualDeviceFX virtualDeviceFX2 = o2.getVirtualDeviceFX();
            return Integer.compare(virtualDeviceFX1.getProjectOrder(), virtualDeviceFX2.getProjectOrder());
        });

        zoom = 1;
        // load() calls initialize() on this controller, so the FXML fields and resourceBundle are
        // set before initFoundOnNetwork and refreshPlugins use them. An IOException is only
        // logged, and construction goes on.
        FXMLLoader loader = new FXMLLoader(
                this.getClass().getClassLoader().getResource("layouts/GlobalView.fxml"));
        loader.setRoot(this);
        loader.setController(this);
        loader.setResources(GlobalViewBundleHolder.getPackageBundle());

        try {
            loader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        initFoundOnNetwork();
        refreshPlugins();

    }

    @FXML
    public void initialize() {
        this.resourceBundle = GlobalViewBundleHolder.getPackageBundle();

        this.deviceArea = new FlowPane(DEVICE_AREA_GAP, DEVICE_AREA_GAP);
        deviceArea.setPadding(new Insets(DEVICE_AREA_GAP));

        ScrollPane scrollPane = new ScrollPane(deviceArea);
        GUIHelper.addCustomTableStyle(scrollPane);
        GUIHelper.addStyleClass(scrollPane, GUIHelper.AlvetroStyleClass.MAIN_BORDER_PANE);
        scrollPane.setFitToWidth(true);
        scrollPane.setFocusTraversable(true);

        mainBorderPane.setCenter(scrollPane);

        GlobalMultiselectionIndicator msInIndicator = new GlobalMultiselectionIndicator(MultiselectionType.INPUT);
        GlobalMultiselectionIndicator msOutIndicator = new GlobalMultiselectionIndicator(MultiselectionType.OUTPUT);
        MultiselectionModeComboBox multiselectionModeComboBox = new MultiselectionModeComboBox();
        HBox multiselectionBox = new HBox(5, msInIndicator, msOutIndicator, multiselectionModeComboBox);
        multiselectionBox.setAlignment(Pos.CENTER);
        multiselectionPane.getChildren().setAll(multiselectionBox);

        RemoteControllerBtn remoteControllerBtn = new RemoteControllerBtn();
        RemoteBrowserBtn remoteBrowserBtn = new RemoteBrowserBtn();
        HBox remoteBox = new HBox(2, remoteControllerBtn, remoteBrowserBtn);
        remotePane.getChildren().addAll(remoteBox);

        Branch branch = preferencesFacade.getBranch();
        branchLabel.setText(branch.getDescription());
        // The branch label is shown only for branches other than MASTER.
        branchLabel.setVisible(branch != Branch.MASTER);

        PopupWarningButton button = new PopupWarningButton();
        feedbacksHbox.getChildren().setAll(button);

        // as Help > About of the main menu
        aboutMenuItem.setOnAction(event -> new AboutPanel().getStage().show());

        initGlobalSnapshotCmb();
        // Replaces the second child of triggersHbox, so the FXML must define at least two children
        // there.
        triggersHbox.getChildren().set(1, ActivityLedRepo.getInstance().getGvLed());
        // Standalone and server modes show local devices. Client mode shows remote devices and
        // disables global snapshots. Modes not listed keep all panes.
        switch (AlvetroPreferencesFacade.getInstance().getAlvetroMode()) {
            case STANDALONE:
            case SERVER:
                leftAccordion.getPanes().remove(remoteDevicesPane);
                leftAccordion.setExpandedPane(myDevicesPane);
                globalSnapshotsButton.setDisable(false);
                break;
            case CLIENT:
                leftAccordion.getPanes().remove(myDevicesPane);
                leftAccordion.setExpandedPane(remoteDevicesPane);
                globalSnapshotsButton.setDisable(true);
                break;
        }

        // Overrides the expansion chosen above with whichever pane is now first; at least one pane
        // must be left.
        leftAccordion.setExpandedPane(leftAccordion.getPanes().get(0));

        // The device area's children mirror the sorted racks. Change them only through
        // internalRacks, because the binding overwrites direct edits.
        Bindings.bindContent(deviceArea.getChildren(), racks);

        initializeVendorToolbar();
    }

    private void initializeVendorToolbar() {
        PlugInManagerComponents plugInManagerComponents = PlugInManagerComponents.getInstance();
        IPlugInManagerComponents plugInManager = plugInManagerComponents.getIPlugInManager();

        toolBarClassesList = EasyBind.map(racks, deviceRackPanel -> {
            final VirtualDeviceFX virtualDeviceFX = deviceRackPanel.getVirtualDeviceFX();
            final DeviceGUIExtension deviceGUIExtension = plugInManager.getDeviceGUIExtension(virtualDeviceFX);
            return deviceGUIExtension.getToolBar();
        });

        // Keeps toolBarClassesSet as the distinct toolbar classes of the current racks. Null
        // entries, from racks without a toolbar, are ignored.
        toolBarClassesList.addListener((ListChangeListener<? super Class<? extends pro.alvetro.api.toolbar.ToolBar>>) c -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    final List<? extends Class<? extends pro.alvetro.api.toolbar.ToolBar>> addedSubList = c.getAddedSubList();
                    for (Class<? extends pro.alvetro.api.toolbar.ToolBar> aClass : addedSubList) {
                        if (aClass == null) continue;
                        toolBarClassesSet.add(aClass);
                    }
                }
                if (c.wasRemoved()) {
                    final ObservableList<? extends Class<? extends pro.alvetro.api.toolbar.ToolBar>> list = c.getList();

                    for (Class<? extends pro.alvetro.api.toolbar.ToolBar> removed : c.getRemoved()) {
                        if (removed == null) continue;
                        // Several racks can share one toolbar class, so a class leaves the set
                        // only when no remaining rack maps to it. For example, with two racks of
                        // one type, removing one keeps the class.
                        if (list.contains(removed)) continue;
                        toolBarClassesSet.remove(removed);
                    }
                }
            }
        });

        // Any change to the set rebuilds the whole vendor toolbar.
        toolBarClassesSet.addListener((InvalidationListener) observable -> updateToolbars());

        updateToolbars();
    }

    /**
     * Removes only the nodes this method added last time, then inserts fresh nodes from each class
     * just before region. region must be among the toolbar items; otherwise indexOf gives -1, the
     * insert throws, and the error is logged per class.
     */
    private synchronized void updateToolbars() {
        final ObservableList<Node> toolBarItems = mainToolBar.getItems();

        toolBarItems.removeAll(currentToolbarItems);
        currentToolbarItems.clear();

        final int startingIndex = toolBarItems.indexOf(region) ;

        // Every class inserts at the same index, so a later class's nodes end up left of an
        // earlier class's nodes. The order follows the set's iteration order.
        for (Class<? extends pro.alvetro.api.toolbar.ToolBar> theClass : toolBarClassesSet) {
            Constructor<? extends pro.alvetro.api.toolbar.ToolBar> constructor;
            try {
                // Each toolbar class needs a public no-argument constructor. A class that fails is
                // logged and skipped, and the others are still added.
                constructor = theClass.getConstructor();
                final pro.alvetro.api.toolbar.ToolBar toolBar = constructor.newInstance();
                final List<Node> nodes = toolBar.getNodes();
                toolBarItems.addAll(startingIndex, nodes );
                currentToolbarItems.addAll(nodes);
            } catch (Exception e) {
                LogManager.getLogger().error("GlobalView can not create Toolbar", e);
            }
        }
    }

    private void initFoundOnNetwork() {

        final List<CompactControlExtension> list = PlugInManagerComponents.getInstance().getIPlugInManager().getExtensions(CompactControlExtension.class);
        // Sorts the returned list in place, lowest ordinal first, so the list must be mutable.
        list.sort(Comparator.comparingInt(CompactControlExtension::ordinal));

        // The discovery header is built later on the FX thread. It reads resourceBundle, which is
        // set during the FXML load.
        Platform.runLater(() -> {

            final VBox vBox = new VBox();
            vBox.setAlignment(Pos.CENTER);
            vBox.setPadding(new Insets(5));
            vBox.getChildren().add(new Label(resourceBundle.getString("discovery")));

            for (CompactControlExtension compactControlExtension : list) {
                final Node compactControl = compactControlExtension.getCompactControl();
                // Extensions without a compact control are left out of the popover.
                if (compactControl == null) continue;
                vBox.getChildren().add(compactControl);
            }

            final HBox hBox = new HBox(10);
            hBox.setAlignment(Pos.CENTER);
            hBox.getChildren().add(new Label("Discovery Methods"));

            final Button openDiscovery = new Button();
            GUIHelper.addStyleClass(openDiscovery, GUIHelper.AlvetroStyleClass.IMAGE_BUTTON);
            // Fails with NullPointerException right here if the icon resource is missing.
            final ImageView imageView = new ImageView(Objects.requireNonNull(getClass().getClassLoader().getResource("images/small/discovery_icon.png")).toExternalForm());
            imageView.setFitWidth(19);
            imageView.setFitHeight(19);
            openDiscovery.setGraphic(imageView);
            openDiscovery.setMinSize(20, 20);
            openDiscovery.setMaxSize(20, 20);
            openDiscovery.setPrefSize(20, 20);

            hBox.getChildren().add(openDiscovery);
            localHeaderStackPane.getChildren().add(hBox);

            openDiscovery.setOnMouseClicked(event -> {
                // Each click makes a new popover around the same vBox of compact controls.
                final PopOver alvetroPopOver = GUIHelper.createAlvetroPopOver(vBox);
                alvetroPopOver.show(imageView);
            });

            localHeaderStackPane.setPadding(new Insets(15, 15, 10, 15));

        });

        FoundOnNetworkFX foundOnNetwork = DomainFactory.getFoundOnNetwork();
        ObservableSet<DeviceFX> deviceFXObservableSet = foundOnNetwork.getDevices();
        // Devices already found are added first; the listener then handles later changes.
        for (DeviceFX deviceFX : deviceFXObservableSet) {
            addLocalBtn(deviceFX);
        }
        deviceFXObservableSet.addListener((SetChangeListener<DeviceFX>) c -> {
            // Within one change, a removal is handled before an addition.
            if (c.wasRemoved()) {
                DeviceFX deviceFX = c.getElementRemoved();
                removeLocalBtn(deviceFX);
            }

            if (c.wasAdded()) {
                DeviceFX deviceFX = c.getElementAdded();
                addLocalBtn(deviceFX);
            }
        });
    }

    /**
     * Reuses a button already made for this device, and does nothing more if it is already in the
     * list. Otherwise it makes a new button and gives it the kill-controller menu.
     */
    private void addLocalBtn(DeviceFX deviceFX) {
        DeviceButton deviceButton = DeviceButton.getLocalButtonFromDeviceFX(deviceFX);
        if (deviceButton != null) {
            if (localVBox.getChildren().contains(deviceButton)) {
                return;
            }
        } else {
            deviceButton = deviceButtonFactory(deviceFX);
        }

        final ContextMenu contextMenu = new ContextMenu();
        final MenuItem ejectMenuItem = new MenuItem(resourceBundle.getString("kill_controller"));
        EventHandler<ActionEvent> action = event -> {
            // The controller lookup runs off the FX thread, and the kill task runs on yet another
            // thread. If the device has no controller, only a warning is logged.
            Runnable runnable = () -> {
                LogManager.getLogger(getClass()).warn("Restart controller request for device id: " + deviceFX.getIdentifier());
                final long identifier = deviceFX.getVirtualDeviceFX().getIdentifier();
                final Controller controller = ControllerService.getController(identifier);

                if (controller == null) {
                    LogManager.getLogger(getClass()).warn("Controller is null");
                    return;
                }

                final Task killControllerTask = TaskManager.getInstance().getiTask().killController(controller);
                Executor.runInNewThread(killControllerTask, "global-view-kill-controller");
            };

            Executor.runInNewThread(runnable);
        };

        ejectMenuItem.setOnAction(action);
        contextMenu.getItems().add(ejectMenuItem);

        final DeviceButton finalDeviceButton = deviceButton;
        deviceButton.setOnContextMenuRequested(event ->
                contextMenu.show(finalDeviceButton, event.getScreenX(), event.getScreenY()));

        // The list of local buttons is changed only on the FX thread.
        Platform.runLater(() -> localVBox.getChildren().add(finalDeviceButton));
    }

    private void removeLocalBtn(DeviceFX deviceFX) {
        DeviceButton deviceButton = DeviceButton.getLocalButtonFromDeviceFX(deviceFX);
        Platform.runLater(() -> localVBox.getChildren().remove(deviceButton));
    }

    @FXML
    private void openTriggersPane() {
        openTriggersBtn.setSelected(true);
        // The stage is built once and reused. initOwner may only be called before the first show,
        // which is why it sits inside this check.
        if (triggersStage == null) {
            triggersStage = new AlvetroStage();
            TriggersInterface root = new TriggersInterface();
            TriggerBusSingleton.getInstance().getTriggerBus().register(root);
            triggersStage.setScene(new Scene(root));
            triggersStage.initOwner(this.getScene().getWindow());
            triggersStage.setTitle("Trigger Managers");
            triggersStage.setResizable(false);
            // Both handlers store the position. The close request covers the window's close
            // button, and onHidden also covers hiding from code. Reopening restores the position.
            triggersStage.setOnCloseRequest(e -> {
                triggersPosition = new Point2D(triggersStage.getX(), triggersStage.getY());
                openTriggersBtn.setSelected(false);
            });
            triggersStage.setOnHidden(e -> {
                triggersPosition = new Point2D(triggersStage.getX(), triggersStage.getY());
                openTriggersBtn.setSelected(false);
            });
        }
        // Null until the stage has been closed or hidden once, so the first show uses the default
        // placement.
        if (triggersPosition != null) {
            triggersStage.setX(triggersPosition.getX());
            triggersStage.setY(triggersPosition.getY());
        }
        triggersStage.show();
        triggersStage.toFront();
    }

    @FXML
    private void recallLayout() {
        MainStageRepository.getInstance().getMainStage().recallLayout();
    }

    @FXML
    private void toggleBarless() {
        final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        boolean toSet = !preferencesFacade.isBarless();
        preferencesFacade.setBarless(toSet);
    }

    @FXML
    private void openLayoutManager() {
        LayoutManager.openManagerWindow();
    }

    @FXML
    private void closeAllWindows() {
        LayoutManager.closeAllWindows();
    }

    @FXML
    private void openAssignDevicePanel() {
        DevicesPanel devicesPanel = new DevicesPanel();
        devicesPanel.getStage().show();
    }

    @FXML
    private void openGlobalSnapshotPanel() {
        globalSnapshotsButton.setSelected(true);
        // Same reuse and position memory as the triggers stage.
        if (globalSnapshotsStage == null) {
            globalSnapshotsStage = new GlobalSnapshotPanel().getStage();

            globalSnapshotsStage.setOnCloseRequest(event -> {
                globalSnapshotsPosition = new Point2D(globalSnapshotsStage.getX(), globalSnapshotsStage.getY());
                globalSnapshotsButton.setSelected(false);
            });
            globalSnapshotsStage.setOnHidden(event -> {
                globalSnapshotsPosition = new Point2D(globalSnapshotsStage.getX(), globalSnapshotsStage.getY());
                globalSnapshotsButton.setSelected(false);
            });
        }
        if (globalSnapshotsPosition != null) {
            globalSnapshotsStage.setX(globalSnapshotsPosition.getX());
            globalSnapshotsStage.setY(globalSnapshotsPosition.getY());
        }
        globalSnapshotsStage.show();
        LayoutManager.moveGlobalView();
        LayoutManager.moveGlobalView();
        globalSnapshotsStage.toFront();
    }

    private void initGlobalSnapshotCmb() {
        final ObservableList<GlobalSnapshotFX> gsnaps = ProjectFX.getInstance().getGlobalSnapshotList();
        GUIHelper.addStyleClass(gSnapsCmb, GUIHelper.AlvetroStyleClass.ARROW_MENU_BUTTON);

        // The whole menu is rebuilt on each change, numbering snapshots from 1 in list order. For
        // example, the third entry shows "3 - " followed by its name.
        gsnaps.addListener((ListChangeListener<GlobalSnapshotFX>) c -> {
            while (c.next()) {
                gSnapsCmb.getItems().clear();
                int i = 1;
                for (GlobalSnapshotFX gsnap : gsnaps) {
                    final int j = i++;
                    final MenuItem menuItem = new MenuItem();

                    menuItem.setOnAction(event -> {
                        final GlobalSnapshotManager manager = GlobalSnapshotManager.getInstance();
                        final GlobalSnapshotFX lastRecalledGlobalSnapshot;
                        // The selection is set before the check, so choosing the snapshot recalled
                        // last only selects it and recalls nothing.
                        manager.setSelectedGlobalSnapshot(gsnap);

                        lastRecalledGlobalSnapshot = manager.getLastRecalledGlobalSnapshot();
                        if (gsnap == null || gsnap.equals(lastRecalledGlobalSnapshot)) {
                            return;
                        }
                        if (!globalSnapshotContainsConfigModes(gsnap)) {
                            recallSnapshot();
                        } else {
                            if (recallSnapshotInConfigMode()) {
                                recallSnapshot();
                            }
                        }

                    });

                    final Label label = new Label();
                    label.textProperty().bind(Bindings.concat(
                            j, " - ",
                            gsnap.nameProperty()));

                    // The label width follows the menu button's width, minus 32 pixels.
                    label.prefWidthProperty().bind(gSnapsCmb.widthProperty().subtract(32));

                    menuItem.setGraphic(label);
                    gSnapsCmb.getItems().add(menuItem);

                }
            }
        });

        gSnapsCmb.setFocusTraversable(false);

        // The button text shows the last recalled snapshot as position and name. It is unbound
        // first because a bound property cannot be set. The position is taken at recall time and
        // does not follow later reordering.
        GlobalSnapshotManager.getInstance().lastRecalledGlobalSnapshotProperty().addListener((observable, oldValue, newValue) -> {
            gSnapsCmb.textProperty().unbind();
            gSnapsCmb.setText("");
            if (newValue == null) {
                return;
            }
            int j = gsnaps.indexOf(newValue) + 1;
            gSnapsCmb.textProperty().bind(Bindings.concat(
                    j, " - ",
                    newValue.nameProperty()));
        });


    }

    /**
     * Recalls the snapshot after the selected one; at the last entry nothing happens. With nothing
     * selected, indexOf gives -1, so the first snapshot is recalled.
     */
    @FXML
    private void recallNext() {
        final GlobalSnapshotFX currentGSnap = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
        final ObservableList<GlobalSnapshotFX> gsnaps = ProjectFX.getInstance().getGlobalSnapshotList();
        int selectedIndex = gsnaps.indexOf(currentGSnap);
        selectedIndex++;
        if (selectedIndex < gsnaps.size()) {
            final GlobalSnapshotFX toRecall = gsnaps.get(selectedIndex);
            boolean configMode = globalSnapshotContainsConfigModes(toRecall);
            // A config-mode snapshot needs confirmation, and the selection changes only if the
            // recall goes ahead.
            if (!configMode || recallSnapshotInConfigMode()) {
                GlobalSnapshotManager.getInstance().setSelectedGlobalSnapshot(toRecall);
                recallSnapshot();
            }
        }
    }

    /**
     * Recalls the snapshot before the selected one. At the first entry, or with nothing selected,
     * nothing happens.
     */
    @FXML
    private void recallPrevious() {
        final GlobalSnapshotFX currentGSnap = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
        final ObservableList<GlobalSnapshotFX> gsnaps = ProjectFX.getInstance().getGlobalSnapshotList();
        int selectedIndex = gsnaps.indexOf(currentGSnap);
        selectedIndex--;
        if (selectedIndex >= 0) {
            final GlobalSnapshotFX toRecall = gsnaps.get(selectedIndex);
            boolean configMode = globalSnapshotContainsConfigModes(toRecall);
            if (!configMode || recallSnapshotInConfigMode()) {
                GlobalSnapshotManager.getInstance().setSelectedGlobalSnapshot(toRecall);
                recallSnapshot();
            }
        }
    }

    /**
     * True if any device in the global snapshot allows non-compliant recall. A global snapshot
     * with no snapshots inside gives false.
     */
    private boolean globalSnapshotContainsConfigModes(GlobalSnapshotFX globalSnapshotFX) {
        for (SnapshotFX snapshot : globalSnapshotFX.getSnapshots()) {
            boolean configMode = snapshot.getVirtualDeviceFX().getSnapshotService().isEnableNotCompliantRecall();
            if (configMode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks until the user answers. Cancel carries OK_DONE data, so true means a button other
     * than Cancel was chosen; keep the two in step if the buttons change. An empty result gives
     * false.
     */
    private boolean recallSnapshotInConfigMode() {
        Alert alert = GUICommandInvoker.buildAlert(this.getScene().getWindow(), "Warning!", "Global Snapshot recall in Configuration Mode", "Recalling a snapshot while in Configuration Mode is a TOTAL RECALL, the current scope set is ignored and all the current device settings are overwritten.\nMUTE ALL is activated before recalling the snapshot and will remain active afterwards. The user shall UNMUTE ALL after having checked the new settings.\nAre you sure you want to confirm the snapshot RECALL?", Alert.AlertType.WARNING,
                new ButtonType("Cancel", ButtonBar.ButtonData.OK_DONE),
                new ButtonType("Confirm RECALL"));
        Optional<ButtonType> result = alert.showAndWait();
        return result.isPresent() && !result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE);
    }

    /**
     * Recalls whatever the manager has selected, so callers must set the selection first. The
     * recall runs on its own thread.
     */
    private void recallSnapshot() {
        GlobalSnapshotFX currentGSnap = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
        Task<?> command = TaskManager.getInstance().getiTask().recallGlobalSnapshot(currentGSnap);
        Executor.runInNewThread(command, "recall-global-snapshot");
    }

    /**
     * Managed and visible are switched together, so a hidden pane also gives up its layout space.
     * Managed is the state tested.
     */
    @FXML
    public void toggleLeft() {
        if (mainBorderPane.getLeft().isManaged()) {
            hideLeftPane();
        } else {
            showLeftPane();
        }
    }

    private void hideLeftPane() {
        mainBorderPane.getLeft().setManaged(false);
        mainBorderPane.getLeft().setVisible(false);
    }

    private void showLeftPane() {
        mainBorderPane.getLeft().setManaged(true);
        mainBorderPane.getLeft().setVisible(true);
    }

    private void onZoomChanged(double factor) {
        if (internalRacks.size() == 0) return;
        for (var p : internalRacks) {
            var r = p.getDeviceRack();
            r.getTransforms().setAll(new Scale(
                    r.getEffectiveScaleX() + factor,
                    r.getEffectiveScaleY() + factor,
                    0,
                    0));
        }
        var r = internalRacks.get(0).getDeviceRack();
        deviceArea.setHgap(r.getWidth() * r.getEffectiveScaleX() - r.getWidth() + DEVICE_AREA_GAP * r.getEffectiveScaleX());
        deviceArea.setVgap(r.getHeight() * r.getEffectiveScaleY() - r.getHeight() + DEVICE_AREA_GAP * r.getEffectiveScaleY());
        zoom = r.getEffectiveScaleX();
    }

    /**
     * Looks up the GUI extension by the device type string.
     */
    private DeviceButton deviceButtonFactory(DeviceFX newDevice) {
        final IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        final String deviceType = newDevice.getVirtualDeviceFX().getDeviceType();
        final DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(deviceType);

        return new DeviceButton(deviceGUIExtension, newDevice);
    }

    public double getZoom() {
        return zoom;
    }

    private void refreshPlugins() {
        final IPlugInManagerComponents plugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();

        List<Vendor> vendors = plugInManager.getVendors();

        // Vendors are sorted by magic number, highest first, then by name. For example, 5 comes
        // before 3, and equal numbers go alphabetically. Both this list and the extension list are
        // sorted in place, so they must be mutable.
        vendors.sort((o1, o2) -> {
            final int o1MagicNumber = o1.getMagicNumber();
            final int o2MagicNumber = o2.getMagicNumber();
            int orderComp = Integer.compare(o2MagicNumber, o1MagicNumber);
            if (orderComp == 0){
                final String o1Name = o1.getName();
                final String o2Name = o2.getName();
                return o1Name.compareTo(o2Name);
            }
            return orderComp;
        });

        Accordion accordion = new Accordion();
        vendors.forEach(vendor -> {

            StackPane stackPane = new StackPane();
            ScrollPane scrollPane = new ScrollPane();
            VBox vBox = new VBox();

            stackPane.getChildren().add(scrollPane);
            stackPane.setPadding(new Insets(0));

            scrollPane.setContent(vBox);
            scrollPane.setFitToWidth(true);
            scrollPane.setFitToHeight(false);
            scrollPane.setPadding(new Insets(0));
            // Fixed width, because min and max both follow the pref of 186.
            scrollPane.setPrefWidth(186);
            scrollPane.setMinWidth(Region.USE_PREF_SIZE);
            scrollPane.setMaxWidth(Region.USE_PREF_SIZE);

            // A holder the lambda can set. A vendor with no device extensions gets no pane.
            AtomicBoolean atLeastOne = new AtomicBoolean(false);
            final List<DeviceGUIExtension> deviceExtensions = vendor.getDeviceExtensions(
                    plugInManager.getPluginManager());
            // Device extensions follow the same rule on getOrder(): highest first, ties broken by
            // name.
            deviceExtensions.sort((o1, o2) -> {
                final int o1Order = o1.getOrder();
                final int o2Order = o2.getOrder();
                int orderComp = Integer.compare(o2Order, o1Order);
                if (orderComp == 0){
                    final String o1Name = o1.getName();
                    final String o2Name = o2.getName();
                    return o1Name.compareTo(o2Name);
                }
                return orderComp;
            });

            deviceExtensions.forEach(deviceGUIExtension -> {
                atLeastOne.set(true);
                // disable is bound, so it changes only through this property. The button stays
                // disabled from the click until the add-to-project task succeeds, fails or is
                // cancelled, which blocks double clicks.
                final SimpleBooleanProperty fakeDisableProperty = new SimpleBooleanProperty(false);
                StdButton stdButton = new StdButton(deviceGUIExtension);
                stdButton.disableProperty().bind(fakeDisableProperty);
                EventHandler<ActionEvent> action = event -> {
                    fakeDisableProperty.set(true);
                    Configuration configuration = deviceGUIExtension.getConfiguration();
                    String deviceType = deviceGUIExtension.getDeviceType();
                    long virtualDeviceId = DomainFactory.createVirtualDevice(configuration, deviceType);
                    VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
                    Task<?> task = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFX, false);
                    task.setOnSucceeded(workerEvent -> fakeDisableProperty.set(false));
                    task.setOnCancelled(workerEvent -> fakeDisableProperty.set(false));
                    task.setOnFailed(workerEvent -> fakeDisableProperty.set(false));
                    Executor.runInNewThread(task, "add-to-project");
                };
                stdButton.setOnAction(action);
                vBox.getChildren().add(stdButton);
            });

            if (atLeastOne.get()) {
                TitledPane pane = new TitledPane(vendor.getName(), stackPane);
                pane.setPadding(new Insets(0));
                accordion.getPanes().add(pane);
            }
        });

        virtualStackPane.getChildren().add(accordion);
    }

    /**
     * Each rack build runs on the single events thread, so rack creations are handled one at a
     * time, in arrival order. The task is run directly on that thread rather than started
     * elsewhere. Its handlers still fire on the FX thread, as with any JavaFX Task.
     */
    @Subscribe
    private void onAddToProjectStarted(AddToProjectStarted event) {
        eventsExecutor.submit(() -> {
            final VirtualDeviceFX virtualDeviceFX = event.getVirtualDeviceFX();
            final DeviceRackPanel rackPanel = new WindowDeviceRackPanel(virtualDeviceFX);
            final Rack<?> loadingRack = rackPanel.getLoadingRack();
            Task<Void> task = new Task<>() {
                @Override
                protected Void call() {

                    // The placeholder rack is scaled to the current zoom so it matches the racks
                    // already shown. It is added on the FX thread because internalRacks drives the
                    // device area's children.
                    ThreadHelper.moveToFXThread(() -> {
                        loadingRack.getTransforms().setAll(new Scale(getZoom(), getZoom(), 0, 0));

                        // A virtual device that already has a rack is not added a second time.
                        for (DeviceRackPanel aRack : internalRacks) {
                            final VirtualDeviceFX internalVirtualDeviceFX = aRack.getVirtualDeviceFX();
                            if (Objects.equals(internalVirtualDeviceFX, virtualDeviceFX)) {
                                return;
                            }
                        }

                        internalRacks.add(rackPanel);
                    });

                    rackPanel.buildRealRack();
                    return null;
                }
            };

            task.setOnRunning(workerEvent -> AlvetroEventBus.getInstance().post(new CreateRackStarted()));
            task.setOnSucceeded(workerEvent -> AlvetroEventBus.getInstance().post(new CreateRackSucceeded()));

            // On failure the placeholder is removed and CreateRackFailed is posted;
            // onRackCreationFailed turns that into AddToProjectFailed.
            task.setOnFailed(workerEvent -> {
                internalRacks.remove(rackPanel);
                AlvetroEventBus.getInstance().post(new CreateRackFailed(event.getVirtualDeviceFX()));
            });

            task.run();

            // The task has already finished here, so get() does not wait. It only rethrows a
            // failure from call() as ExecutionException so that it gets logged.
            try {
                task.get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }

    @Subscribe
    private void onRackCreationFailed(CreateRackFailed event) {
        // Queued on the events thread behind any pending rack work, then passed on as the
        // project-level failure event.
        eventsExecutor.submit(() -> {
            AlvetroEventBus.getInstance().post(new AddToProjectFailed(event.getVirtualDeviceFX()));
        });
    }

    @Subscribe
    private void onRemoveFromProjectSucceeded(RemoveFromProjectSucceeded event) {
        eventsExecutor.submit(() -> {
            // Runs on the FX thread because removing from internalRacks changes the device area's
            // children.
            // The removal has already deleted the rack and dropped it from the rack map, so the
            // panel is found by its device.
            ThreadHelper.moveToFXThread(() -> {
                // Iterate over a copy; removing from internalRacks while iterating over it
                // would throw ConcurrentModificationException.
                final List<DeviceRackPanel> tmp = new ArrayList<>(internalRacks);
                for (DeviceRackPanel deviceRackPanel : tmp) {
                    if (deviceRackPanel.getVirtualDeviceFX() != event.getVirtualDeviceFX()) continue;
                    internalRacks.remove(deviceRackPanel);
                }
            });
        });
    }

    @Subscribe
    private void onOpenTriggersRequest(OpenTriggersRequest event) {
        openTriggersPane();
    }

}
