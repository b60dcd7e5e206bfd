/*
 * Shows a modal dialog with two tables: the project's virtual devices and the running controllers.
 * The constructor loads the layout with this pane as both root and controller; that injects the
 * fields and runs `initialize` before the scene and stage exist. The device table shares the
 * project's live list. Name edits are written back to each device, drag reordering rewrites
 * project order, and edit buttons open a device-specific stage. The controller table is a copied
 * snapshot of `ControllerService`'s controllers. After a confirmed kill it is rebuilt, once three
 * background tasks have been started, each in its own thread.
 */
package pro.alvetro.components.presentation.deviceassignment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.presentation.deviceassignment.util.ProjectIdentifierCellValueFactory;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.Executor;

public class DevicesPanel extends BorderPane {

    /**
     * The same bundle resolves the layout's text and this class's title and button labels.
     */
    private final ResourceBundle coreBundle;
    private AlvetroStage stage;
    private Scene scene;

    @FXML
    private TableView<VirtualDeviceFX> devicesTableView;
    @FXML
    private TableColumn<VirtualDeviceFX, String> idTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> netIdTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> nameTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> typeTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> controllerMethodTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> stateTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> uniqueIDIPTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, Button> editTableColumn;


    @FXML
    private TableView<Controller> controllerTableView;
    @FXML
    private TableColumn<Controller, String> netIdControllerTableColumn;
    @FXML
    private TableColumn<Controller, String> typeControllerTableColumn;
    @FXML
    private TableColumn<Controller, Button> killControllerTableColumn;

    @FXML
    private Button closeButton;

    public DevicesPanel() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
                .getResource("layouts/DevicesAndControllers.fxml"));
        // Root, resources and controller must all be set before `load`, since loading injects the
        // `@FXML` fields into this object and calls `initialize`.
        fxmlLoader.setRoot(this);
        coreBundle = ComponentsBundle.getAllBundlesAbove();
        fxmlLoader.setResources(coreBundle);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Created after loading, so this pane already holds the loaded children when it becomes
        // the scene root.
        scene = new Scene(this);
        stage = new AlvetroStage();
        stage.initModality(Modality.WINDOW_MODAL);
        // Window-modal with the main stage as owner, so only that window is blocked while the
        // dialog is open.
        stage.initOwner(MainStageRepository.getInstance().getMainStage());
        stage.setTitle(coreBundle.getString("devices_key"));
        stage.setScene(scene);
        stage.setResizable(false);
        scene.getStylesheets().add(stage.getCurrentStylesheet());
    }

    @FXML
    public void initialize() {
        initVirtualDeviceTableView();
        initControllerTableView();
    }

    private void initControllerTableView() {
        controllerTableView.setEditable(true);

        netIdControllerTableColumn.setCellValueFactory((CellDataFeatures<Controller, String> celldata) -> {
            Controller controller = celldata.getValue();
            // `Bindings.concat` turns the numeric virtual device id into a string expression for
            // the cell.
            return Bindings.concat(controller.getVirtualDeviceId());
        });

        typeControllerTableColumn.setCellValueFactory((CellDataFeatures<Controller, String> celldata) -> {
            Controller controller = celldata.getValue();
            long virtualDeviceId = controller.getVirtualDeviceId();
            // The device type is read from the repository's `VirtualDevice` stored under the
            // controller's virtual device id.
            VirtualDevice virtualDevice = StegoCastRepository.getInstance().getVirtualDeviceMap().get(virtualDeviceId);

            return Bindings.concat(virtualDevice.getDeviceType());
        });

        // Each call builds a new button. The row's controller is read only when the confirmed
        // action runs, and a null controller is logged and skipped.
        killControllerTableColumn.setCellValueFactory((CellDataFeatures<Controller, Button> celldata) -> {

            Button edit = new Button(coreBundle.getString("kill_button"));
            edit.setOnAction(event -> {
                // The lambda passed after the title and question holds the kill steps.
                GUICommandInvoker.show(getStage(), "Kill controller",
                        "Are you sure you want to kill the selected controller?",
                        () -> {
                            Controller controller = celldata.getValue();
                            if (controller == null) {
                                LogManager.getLogger(getClass()).warn("Controller is null");
                                return;
                            }

                            // physical object killed
                            long virtualDeviceId = controller.getVirtualDeviceId();
                            // The `VirtualDeviceFX` is looked up once, before any task starts, so
                            // the make-virtual and remove tasks get the same object.
                            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
                            Task<?> killControllerTask = TaskManager.getInstance().getiTask().killController(controller);
                            // Each task starts on its own new thread right after the previous one
                            // is started, without waiting for it. The order in which they finish
                            // is not set here.
                            Executor.runInNewThread(killControllerTask, "devices-panel-kill-controller");

                            // virtual object made
                            Task<?> makeItVirtualTask = TaskManager.getInstance().getiTask().makeItVirtualTask(virtualDeviceFX);
                            Executor.runInNewThread(makeItVirtualTask, "devices-panel-make-it-virtual");

                            // virtual object removed
                            Task<?> removeTask = TaskManager.getInstance().getiTask().removeFromProject(virtualDeviceFX, false, false);
                            Executor.runInNewThread(removeTask, "devices-panel-remove-virtual-device");

                            // Runs as soon as the tasks have been started, not after they
                            // complete.
                            refreshItems();
                        });
            });

            return new SimpleObjectProperty<>(edit);
        });

        refreshItems();
    }

    private void refreshItems() {
        // Copied into a new list, so the table holds a snapshot and later controller changes show
        // only on the next call.
        controllerTableView.setItems(FXCollections.observableList(new ArrayList<>(ControllerService.getControllers())));
    }

    private void initVirtualDeviceTableView() {
        devicesTableView.setEditable(true);

        idTableColumn.setCellValueFactory(new ProjectIdentifierCellValueFactory());

        netIdTableColumn.setCellValueFactory(param -> {
            VirtualDeviceFX virtualDeviceFX = param.getValue();
            return Bindings.concat(virtualDeviceFX.getIdentifier());
        });

        // The property starts from the device's current name, and its listener writes every change
        // back via `setName`. A committed cell edit sets this property through the column's
        // default commit handling, which renames the device. A rename made elsewhere appears only
        // when the cell value is rebuilt.
        nameTableColumn.setCellValueFactory((CellDataFeatures<VirtualDeviceFX, String> celldata) -> {
            VirtualDeviceFX virtualDeviceFX = celldata.getValue();
            String name = virtualDeviceFX.getName();
            SimpleStringProperty nameProperty = new SimpleStringProperty(name);
            nameProperty.addListener((Observable observable) -> {
                virtualDeviceFX.setName(nameProperty.get());
            });
            return nameProperty;
        });
        nameTableColumn.setEditable(true);
        // An identity converter, since the column already holds strings.
        nameTableColumn.setCellFactory(TextFieldTableCell.forTableColumn(new StringConverter<String>() {
            @Override
            public String toString(String object) {
                return object;
            }

            @Override
            public String fromString(String string) {
                return string;
            }
        }));

        typeTableColumn.setCellValueFactory((CellDataFeatures<VirtualDeviceFX, String> celldata) -> {
            VirtualDeviceFX virtualDeviceFX = celldata.getValue();
            String deviceTypeDescription = virtualDeviceFX.getDeviceType();
            return new SimpleStringProperty(deviceTypeDescription);
        });

        // An identifier of -1 marks a virtual device with no network device and shows "-".
        // Otherwise the cell shows the communication method of the `DeviceFX` with that
        // identifier.
        controllerMethodTableColumn.setCellValueFactory((CellDataFeatures<VirtualDeviceFX, String> celldata) -> {
            VirtualDeviceFX virtualDeviceFX = celldata.getValue();
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            if (deviceIdentifier != -1) {
                DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
                return new SimpleStringProperty(deviceFX.getCommunicationMethod());
            }
            else {
                return new SimpleStringProperty("-");
            }
        });

        // Bound to the state property, so the label follows state changes; `NOT_FOUND` is shown as
        // "NOT FOUND" and any other unlisted state as an empty string.
        stateTableColumn.setCellValueFactory((CellDataFeatures<VirtualDeviceFX, String> celldata) -> {
            VirtualDeviceFX virtualDeviceFX = celldata.getValue();
            SimpleStringProperty stringProperty = new SimpleStringProperty("");
            stringProperty.bind(new StringBinding() {

                {
                    bind(virtualDeviceFX.stateProperty());
                }

                @Override
                protected String computeValue() {
                    switch (virtualDeviceFX.stateProperty().get()) {
                        case ONLINE:
                            return "ONLINE";
                        case OFFLINE:
                            return "OFFLINE";

                        case VIRTUAL:
                            return "VIRTUAL";

                        case ERROR:
                            return "ERROR";

                        case NOT_FOUND:
                            return "NOT FOUND";

                        default:
                            return "";
                    }
                }
            });
            return stringProperty;
        });

        uniqueIDIPTableColumn.setCellValueFactory((CellDataFeatures<VirtualDeviceFX, String> celldata) -> {
            VirtualDeviceFX virtualDeviceFX = celldata.getValue();
            PropertyFX ip = virtualDeviceFX.getStatusProperty("ip");
            PropertyFX url = virtualDeviceFX.getStatusProperty("url");
            PropertyFX uuid = virtualDeviceFX.getStatusProperty("cUniqueID");
            SimpleStringProperty stringProperty = new SimpleStringProperty();
            String idOrIp = "";
            if (ip != null) {
                idOrIp += "IP: " + ip.getValue() + " ";
                stringProperty.set(idOrIp);
                stringProperty.bind(new StringBinding() {

                    {
                        bind(ip.valueProperty());
                    }

                    @Override
                    protected String computeValue() {
                        return "IP: " + ip.getValue() + " ";
                    }
                });
                return stringProperty;
            }

            if (uuid != null) {
                idOrIp += "Unique ID: " + uuid.getValue() + " ";
                stringProperty.set(idOrIp);
                stringProperty.bind(new StringBinding() {

                    {
                        bind(uuid.valueProperty());
                    }

                    @Override
                    protected String computeValue() {
                        return "Unique ID: " + uuid.getValue() + " ";
                    }
                });
                return stringProperty;
            }

            if (url != null) {
                idOrIp += "URL: " + url.getValue();
                stringProperty.set(idOrIp);
                stringProperty.bind(new StringBinding() {

                    {
                        bind(url.valueProperty());
                    }

                    @Override
                    protected String computeValue() {
                        return "URL: " + url.getValue();
                    }
                });
                return stringProperty;
            }
            return stringProperty;
        });

        // The edit button opens the stage made for this device by `SpecificDevicePanelFactory`,
        // with this dialog as owner.
        editTableColumn.setCellValueFactory((CellDataFeatures<VirtualDeviceFX, Button> celldata) -> {

            Button edit = new Button(coreBundle.getString("edit_button"));
            edit.setOnAction(event -> {
                VirtualDeviceFX virtualDeviceFX = celldata.getValue();
                Stage stage = SpecificDevicePanelFactory.getSpecificDeviceStage(virtualDeviceFX, getStage());
                stage.show();
            });

            return new SimpleObjectProperty<>(edit);
        });

        // update order in project after drag
        Consumer<List<VirtualDeviceFX>> itemsConsumer = (List<VirtualDeviceFX> items) -> {
            for (int i = 0; i < items.size(); i++) {
                VirtualDeviceFX virtualDeviceFX = items.get(i);
                virtualDeviceFX.setProjectOrder(i);
            }
        };
        TableViewUtils.setMultiRowDrag(devicesTableView, itemsConsumer);

        // The table uses the project's own observable list, so devices added or removed elsewhere
        // appear without a refresh.
        ObservableList<VirtualDeviceFX> virtualDevices = ProjectFX.getInstance().getVirtualDevices();
        devicesTableView.setItems(virtualDevices);
    }

    /**
     * Also serves as the owner for the kill confirmation and the device edit stages.
     */
    public Stage getStage() {
        return stage;
    }

    /**
     * Called from the layout; it hides the stage without discarding it.
     */
    @FXML
    public void close() {
        stage.hide();
    }
}
