package pro.alvetro.panels.globalview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.Node;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * A rack drawn on the shared empty rack drawing is as tall as the controls its layout puts in it,
 * so none spills over the racks above or below it in the Global View.
 */
class RackSizeTest {

    @ParameterizedTest
    @ValueSource(strings = {"Smaart", "Bridge Manager", "RAV.IO"})
    void theRackHoldsItsControls(String deviceType) throws Exception {
        DeviceHomes.start();
        Rack<?> rack = DeviceHomes.buildRack(DirectOutDevices.createVirtualDevice(deviceType));
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> {
            for (Node child : rack.getChildren()) {
                double needed = child.prefHeight(-1) + Math.abs(child.getTranslateY());
                assertTrue(needed <= rack.getHeight(), deviceType + ": " + child + " needs " + needed + " in a rack " + rack.getHeight() + " high");
            }
        });
    }
}
