/*
 * Builds the welcome window through DirectOutDevices helpers, finds the Smaart button by its text,
 * and watches index 1 of the #content pane change from the grid to a dumpPane holding a
 * SmaartURLDevicePanel and back again. The ids taken from the repository before the click are what
 * tell the temporary device apart from any device made elsewhere in the run.
 */
package pro.alvetro.components.presentation.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.stage.welcome.WelcomePanelStage;
import pro.alvetro.components.presentation.stagecomponent.devicebutton.StdButton;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.rationalacoustics.device.smaart.gui.deviceassignment.SmaartURLDevicePanel;

/**
 * A device-type button of the welcome panel makes a temporary device of its type and shows the
 * type's assignment panel in place of the welcome grid; closing that panel brings the grid back,
 * drops the temporary device and enables the button again.
 */
class AlvetroWelcomePanelTest {

    @Test
    void aDeviceTypeButtonShowsItsAssignmentPanelAndClosingItDropsTheTemporaryDevice() throws Exception {
        DirectOutDevices.start();
        // the program's main window, which owns the window under test
        DirectOutDevices.onFx(MainStage::new);
        WelcomePanelStage stage = DirectOutDevices.onFx(() -> {
            WelcomePanelStage welcome = new WelcomePanelStage();
            welcome.show();
            return welcome;
        });
        Parent root = stage.getScene().getRoot();
        // Only a StdButton whose text is exactly Smaart matches; orElseThrow fails the test if the
        // window has none.
        StdButton smaart = DirectOutDevices.onFx(() -> (StdButton) root.lookupAll(".button").stream()
                .filter(node -> node instanceof StdButton button && "Smaart".equals(button.getText()))
                .findFirst().orElseThrow());
        Pane content = (Pane) root.lookup("#content");
        Node grid = root.lookup("#grid");
        // Before any click the grid sits at index 1 of content, which is the slot the assignment
        // panel takes over.
        assertEquals(grid, content.getChildren().get(1));
        // A copy of the ids present now; the temporary device is the new id whose type is Smaart.
        Set<Long> before = new HashSet<>(VirtualDeviceFXRepository.getAll().keySet());

        // the click stays inside the panel's nested event loop until the assignment panel closes
        Platform.runLater(smaart::fire);
        // Queued after the click, this task runs inside the nested loop, where the dumpPane is
        // expected to have replaced the grid.
        SmaartURLDevicePanel panel = DirectOutDevices.onFx(() -> {
            Pane dumpPane = (Pane) content.getChildren().get(1);
            assertEquals("dumpPane", dumpPane.getId());
            return (SmaartURLDevicePanel) dumpPane.getChildren().get(0);
        });
        assertTrue(smaart.isDisabled());
        // Yields null when no new Smaart device exists, which the next assertion rejects.
        Long temporary = DirectOutDevices.onFx(() -> VirtualDeviceFXRepository.getAll().entrySet().stream()
                .filter(entry -> !before.contains(entry.getKey()) && "Smaart".equals(entry.getValue().getDeviceType()))
                .map(entry -> entry.getKey()).findFirst().orElse(null));
        assertNotNull(temporary);

        DirectOutDevices.runOnFx(() -> ((Button) panel.lookup("#closeButton")).fire());
        // Each empty onFx returns only after the FX thread reaches it, so work queued by the close
        // runs before the checks; the second call also covers work queued during the first.
        DirectOutDevices.onFx(() -> null);
        DirectOutDevices.onFx(() -> null);

        // Runs on the FX thread and closes the stage in the same task once the grid, the button
        // and the repository are checked.
        DirectOutDevices.runOnFx(() -> {
            assertEquals(grid, content.getChildren().get(1));
            assertFalse(smaart.isDisabled());
            VirtualDeviceFX left = VirtualDeviceFXRepository.getById(temporary);
            assertNull(left);
            stage.close();
        });
    }
}
