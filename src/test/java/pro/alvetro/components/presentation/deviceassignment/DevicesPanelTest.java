package pro.alvetro.components.presentation.deviceassignment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.task.AlvetroTask;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The devices table ("+" on the global view toolbar) lists the project's devices; a name edited
 * in its Name column renames the device, and its Close button closes the window.
 */
class DevicesPanelTest {

    @Test
    @SuppressWarnings("unchecked")
    void aNameEditedInTheTableRenamesTheDeviceAndCloseClosesTheWindow() throws Exception {
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice("Smaart");
        // the program's main window, which owns the window under test
        DirectOutDevices.onFx(MainStage::new);
        Task<?> add = new AlvetroTask().addToProject(device, false);
        add.run();
        add.get();

        DevicesPanel panel = DirectOutDevices.onFx(() -> {
            DevicesPanel devicesPanel = new DevicesPanel();
            devicesPanel.getStage().show();
            return devicesPanel;
        });
        TableView<VirtualDeviceFX> table = (TableView<VirtualDeviceFX>) panel.lookup("#devicesTableView");
        TableColumn<VirtualDeviceFX, String> name = (TableColumn<VirtualDeviceFX, String>) table.getColumns().stream()
                .filter(column -> "Name".equals(column.getText())).findFirst().orElseThrow();

        DirectOutDevices.runOnFx(() -> {
            int row = table.getItems().indexOf(device);
            // what the name cell's text field sends when the user presses Enter
            Event.fireEvent(name, new TableColumn.CellEditEvent<>(table, new TablePosition<>(table, row, name),
                    TableColumn.editCommitEvent(), "Stage left"));
        });
        assertEquals("Stage left", device.getName());

        assertTrue(panel.getStage().isShowing());
        DirectOutDevices.runOnFx(() -> ((Button) panel.lookup("#closeButton")).fire());
        assertFalse(panel.getStage().isShowing());
    }
}
