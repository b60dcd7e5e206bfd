/*
 * Shows a modal window listing the virtual devices found on the network that have the same device
 * type as the panel's own device. It hands the selected row to subclass `push` and `pull`
 * handlers. The constructor builds a window-modal stage whose title follows the device's project
 * identifier and name, and puts this pane in a new scene. `initialize` needs its `@FXML` fields
 * injected before it runs; it installs the row styling, the column value factories and the two
 * button handlers, then fills the table. Rows whose device `PullPushService` reports as both
 * controlled and in the global view are disabled and dimmed.
 */
package pro.alvetro.components.presentation.deviceassignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.deviceassignment.util.IdentifierCellValueFactory;
import pro.alvetro.components.presentation.deviceassignment.util.NameCellValueFactory;
import pro.alvetro.components.presentation.deviceassignment.util.StateCellValueFactory;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.DomainFactory;

public abstract class AbstractDevicePanel extends BorderPane {

    /**
     * The device this panel belongs to: its type filters the table in `refreshDevices` and its
     * identifier and name feed the window title.
     */
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final AlvetroStage stage;
    protected final Scene scene;

    @FXML
    protected TableView<VirtualDeviceFX> alreadyInNetworkTable;
    @FXML
    private TableColumn<VirtualDeviceFX, String> idTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> nameTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> uniqueIDTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> stateTableColumn;
    @FXML
    private TableColumn<VirtualDeviceFX, String> controllerTableColumn;
    @FXML
    private Button pullBtn;
    @FXML
    private Button pushBtn;

    public AbstractDevicePanel(VirtualDeviceFX virtualDevice, Stage owner) {
        virtualDeviceFX = virtualDevice;

        stage = new AlvetroStage();
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);
        // Bound rather than set, so renaming the device updates the title; for example identifier
        // 7 and name "Lamp" give "ID: 7 - Lamp".
        StringExpression concat = Bindings.concat("ID: ", virtualDeviceFX.projectIdentifierObservable(), " - ", virtualDeviceFX.nameObservable());
        stage.titleProperty().bind(concat);

        scene = new Scene(this);
        // The stylesheet comes from the new stage, so the dialog uses the stage's current
        // stylesheet.
        scene.getStylesheets().add(stage.getCurrentStylesheet());
        stage.setScene(scene);
    }

    @FXML
    public void initialize() {
        // The row factory decides per row whether the device may be picked, based on its control
        // and global-view status.
        alreadyInNetworkTable.setRowFactory(new Callback<TableView<VirtualDeviceFX>, TableRow<VirtualDeviceFX>>() {
            @Override
            public TableRow<VirtualDeviceFX> call(TableView<VirtualDeviceFX> param) {
                return new TableRow<VirtualDeviceFX>() {

                    @Override
                    protected void updateItem(VirtualDeviceFX item, boolean empty) {
                        super.updateItem(item, empty);
                        // cleanups
                        disableProperty().unbind();
                        opacityProperty().unbind();
                        setDisable(false);
                        setOpacity(1);

                        // mark devices that are already controlled and in the global view
                        if (item != null && !empty) {
                            String deviceType = item.getDeviceType();

                            // lookup the magic string - unique id
                            IPlugInManagerComponents pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager();
                            DeviceControllerExtension extension = pluginManager.getDeviceControllerExtension(deviceType);
                            String magicString = extension.getIdentifierPropertyName();
                            PropertyFX magicProperty = item.getStatusProperty(magicString);
                            String magic = (String) magicProperty.getValue(String.class);

                            // ask if controlled, is in global view ...
                            boolean controlled = PullPushService.isControlled(deviceType, magic);
                            boolean inGlobalView = PullPushService.isInGlobalView(deviceType, magic);
                            // Both checks must hold, so a controlled device that is not in the
                            // global view stays selectable.
                            boolean disable = controlled && inGlobalView;

                            // assign proper styles
                            setDisable(disable);
                            if (disable) {
                                setOpacity(0.5);
                            } else {
                                setOpacity(1);
                            }
                        }
                    }
                };
            }
        });

        idTableColumn.setCellValueFactory(new IdentifierCellValueFactory());
        nameTableColumn.setCellValueFactory(new NameCellValueFactory());
        stateTableColumn.setCellValueFactory(new StateCellValueFactory());
        // Builds a plain snapshot string, not bound to the properties. `cUniqueID` comes first,
        // then `ip`, each only if present. A device with neither shows an empty cell.
        uniqueIDTableColumn.setCellValueFactory(cellData -> {
            VirtualDeviceFX virtualDeviceFX = cellData.getValue();
            PropertyFX uuid = virtualDeviceFX.getStatusProperty("cUniqueID");
            String idOrIp = "";
            if (uuid != null) {
                idOrIp += "UniqueID: " + uuid.getValue();
            }
            PropertyFX ip = virtualDeviceFX.getStatusProperty("ip");
            if (ip != null) {
                idOrIp += "IP: " + ip.getValue();
            }
            return new SimpleStringProperty(idOrIp);
        });

        // Both handlers pass the current selection as it is, which is null when no row is
        // selected.
        pushBtn.setOnAction(event -> pushAction());

        pullBtn.setOnAction(event -> pullAction());

        refreshDevices();
    }

    private void pushAction() {
        TableView.TableViewSelectionModel<VirtualDeviceFX> selectionModel = alreadyInNetworkTable.getSelectionModel();
        VirtualDeviceFX selectedItem = selectionModel.getSelectedItem();
        push(selectedItem);
    }

    private void pullAction() {
        TableView.TableViewSelectionModel<VirtualDeviceFX> selectionModel = alreadyInNetworkTable.getSelectionModel();
        VirtualDeviceFX selectedItem = selectionModel.getSelectedItem();
        pull(selectedItem);
    }

    /**
     * Called when push-button clicked
     */
    protected abstract void push(VirtualDeviceFX virtualDevice);

    /**
     * Called when pull-button clicked
     */
    protected abstract void pull(VirtualDeviceFX virtualDevice);

    @FXML
    private void refreshDevices() {
        // Keeps the virtual device of each network device whose type equals this panel's type.
        // `Objects.equals` makes two null types match. The table then gets a fresh observable list
        // wrapping these matches.
        List<VirtualDeviceFX> tmp = new ArrayList<>();
        FoundOnNetworkFX foundOnNetwork = DomainFactory.getFoundOnNetwork();
        ObservableSet<DeviceFX> devices = foundOnNetwork.getDevices();
        for (DeviceFX deviceFX : devices) {
            VirtualDeviceFX app = deviceFX.getVirtualDeviceFX();
            String appType = app.getDeviceType();
            String toMatch = virtualDeviceFX.getDeviceType();
            if (Objects.equals(appType, toMatch)) {
                tmp.add(app);
            }
        }
        alreadyInNetworkTable.getItems().clear();
        ObservableList<VirtualDeviceFX> items = FXCollections.observableList(tmp);
        alreadyInNetworkTable.setItems(items);
    }

    public Stage getStage() {
        return stage;
    }
}
