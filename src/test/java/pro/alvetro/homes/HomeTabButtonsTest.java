package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.ToggleButton;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A home as it first opens: each tab button is as wide as its text, not cut short ("H…e").
 */
class HomeTabButtonsTest {

    @ParameterizedTest
    @ValueSource(strings = {"ExBox.MD", "MADI.BRIDGE"})
    void theTabButtonsShowTheirTextsInFull(String deviceType) throws Exception {
        VirtualDeviceFX device = DeviceHomes.addDevice(deviceType);
        DeviceHome home = DeviceHomes.openHome(device, DeviceHomes.buildRack(device));
        // the count of the home's windows is taken after it shows
        Thread.sleep(2000);
        FxToolkit.drain();
        String cut = DirectOutDevices.onFx(() -> {
            StringBuilder out = new StringBuilder();
            for (ToggleButton button : home.getTabSelector().getButtons()) {
                if (button.getWidth() < button.prefWidth(-1)) {
                    out.append(button.getText()).append(' ').append(button.getWidth()).append(" < ").append(button.prefWidth(-1)).append('\n');
                }
            }
            return out.toString();
        });
        assertTrue(cut.isEmpty(), cut);
    }
}
