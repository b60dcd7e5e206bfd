/*
 * Lets the user link a project device to a device already in the network, chosen by row in the
 * inherited network table. Pull and push stay disabled while no row is selected. Each one closes
 * the window and runs a helper on a new thread with this device's identifier, the selected
 * device's identifier and the project identifier, logging any failure.
 */
package pro.alvetro.components.presentation.deviceassignment;

import java.io.IOException;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.PushPullVirtualDeviceHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;

public class UniqueIDDevicePanel extends AbstractDevicePanel {

    @FXML
    private Button pullBtn;
    @FXML
    private Button pushBtn;

    public UniqueIDDevicePanel(VirtualDeviceFX virtualDeviceFX, Stage owner) {
        super(virtualDeviceFX, owner);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/AssignDeviceSelector.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    @FXML
    public void initialize() {
        super.initialize();
        TableView.TableViewSelectionModel<VirtualDeviceFX> selectionModel = alreadyInNetworkTable.getSelectionModel();
        ReadOnlyObjectProperty<VirtualDeviceFX> selectedItem = selectionModel.selectedItemProperty();
        // One binding drives both buttons, so they become enabled together as soon as a row is
        // selected.
        BooleanBinding noItemSelected = selectedItem.isNull();
        pullBtn.disableProperty().bind(noItemSelected);
        pushBtn.disableProperty().bind(noItemSelected);
    }

    @Override
    protected void push(VirtualDeviceFX selectedItem) {
        close();
        Runnable runnable = () -> {
            // The identifiers are read when the thread runs, not when push is called; selectedItem
            // is the row captured at the call.
            long projId = virtualDeviceFX.getProjectIdentifier();
            long destId = selectedItem.getIdentifier();
            long identifier = virtualDeviceFX.getIdentifier();
            try {
                PushPullVirtualDeviceHelper.pushSourceIntoDestination(identifier, destId, projId);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "push-source-into-dest");
    }

    @Override
    protected void pull(VirtualDeviceFX selectedItem) {
        close();
        Runnable runnable = () -> {
            long projId = virtualDeviceFX.getProjectIdentifier();
            long netId = selectedItem.getIdentifier();
            long identifier = virtualDeviceFX.getIdentifier();
            try {
                // Passes the same three identifiers as push, in the order this device, selected
                // device, project, plus a true flag.
                PushPullVirtualDeviceHelper.removeSourceAndPullDestination(identifier, netId, projId, true);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "remove-source-pull-dest");
    }

    @FXML
    public void close() {
        stage.hide();
    }

}
