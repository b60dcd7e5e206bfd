package pro.alvetro.rationalacoustics.device.smaart.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;

/**
 * The Smaart home opens in a 1190 x 800 window: its title bar (name, tab buttons, close) stays
 * whole inside it instead of being pushed above the window's top edge.
 */
class SmaartHomeWindowTest {

    @Test
    void titleBarStaysInsideTheWindow() throws Exception {
        DeviceHome home = DeviceHomes.openEveryTab("Smaart").home();
        double top = DirectOutDevices.onFx(() -> {
            Node content = home.getChildrenUnmodifiable().get(0);
            return content.localToScene(content.getLayoutBounds()).getMinY();
        });
        assertTrue(top >= 0, "title bar starts at " + top);
    }
}
