/*
 * Adds a device, builds its rack, opens its home and calls DeviceHomes.startRecording. It then
 * polls the home's scene on the FX thread, for up to about 10 s, for the OnOffLed titled MONITOR.
 * It fires a click at that LED and polls every open window, for up to about 10 s, for a
 * MonitoringSelector. Finally it drains the FX queue and checks that no error was logged and that
 * a selector was found.
 */
package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelector;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The MONITOR button of a home opens the monitoring stage with its selector (sources,
 * destinations, fader and eye), with no error logged.
 */
class MonitoringSelectorStageTest {

    @ParameterizedTest
    @ValueSource(strings = {"Prodigy.MP", "Prodigy.MX", "Prodigy.MC", "Maven.A", "Ace"})
    void theHomeMonitorButtonOpensTheMonitoringSelector(String deviceType) throws Exception {
        VirtualDeviceFX device = DeviceHomes.addDevice(deviceType);
        DeviceHome home = DeviceHomes.openHome(device, DeviceHomes.buildRack(device));
        DeviceHomes.startRecording();
        OnOffLed monitor = null;
        // 100 tries spaced 100 ms apart, about 10 s in all, since the home's controls may appear
        // after it opens.
        for (int i = 0; i < 100 && monitor == null; i++) {
            Thread.sleep(100);
            monitor = DirectOutDevices.onFx(() -> find(home.getScene().getRoot(), OnOffLed.class));
        }
        assertNotNull(monitor, deviceType + " home has a MONITOR button");
        // Copied into a local that never changes, as the lambda below requires.
        OnOffLed button = monitor;
        // A synthesized single primary-button click at 0,0, with no pick result. Event.fireEvent
        // sends it straight to the LED, whatever lies at that spot on screen.
        DirectOutDevices.runOnFx(() -> Event.fireEvent(button, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null)));
        MonitoringSelector selector = null;
        for (int i = 0; i < 100 && selector == null; i++) {
            Thread.sleep(100);
            // Windows with no scene are skipped, and the first window holding a selector wins.
            selector = DirectOutDevices.onFx(() -> Window.getWindows().stream().filter(window -> window.getScene() != null)
                    .map(window -> find(window.getScene().getRoot(), MonitoringSelector.class)).filter(found -> found != null)
                    .findFirst().orElse(null));
        }
        FxToolkit.drain();
        // Errors are checked before the null check, so an error logged while the stage opened is
        // reported first.
        DeviceHomes.assertNoErrors();
        assertNotNull(selector, deviceType + " monitoring stage shows its selector");
    }

    private static <T> T find(Node node, Class<T> type) {
        // Any node of the asked type matches, except that an OnOffLed must show MONITOR; other
        // LEDs are passed over, but their children are still searched.
        if (type.isInstance(node) && (!(node instanceof OnOffLed led) || "MONITOR".equals(led.getText().getText()))) {
            return type.cast(node);
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
