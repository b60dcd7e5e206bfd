package pro.alvetro.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * A snapshot of a virtual (unconnected) device is stored, an output level changed, and the
 * snapshot recalled as the Snapshot tab does (select, scope set on it, recall): the device, not
 * synced, applies the snapshot itself and the level comes back.
 */
class VirtualSnapshotRecallTest {

    @ParameterizedTest
    @ValueSource(strings = {"Maven.A", "Prodigy.MP"})
    void recallBringsBackTheStoredOutputLevel(String deviceType) throws Exception {
        VirtualDeviceFX device = DeviceHomes.addDevice(deviceType);
        ValueFX level = device.getValuesMap().get("output").get(0).get("level");
        SnapshotService service = device.getSnapshotService();

        DirectOutDevices.runOnFx(() -> level.setValue(-10.0));
        SnapshotFX snapshot = DirectOutDevices.onFx(service::takeSnapshot);
        DirectOutDevices.runOnFx(() -> {
            service.selectSnapshot(snapshot);
            service.getScopeSetFX().setAllValueInScopeTo(true);
        });
        // The scope set reaches the selected snapshot through the run-once executor.
        Thread.sleep(500);
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> level.setValue(-30.0));

        DirectOutDevices.runOnFx(service::recallSnapshot);
        FxToolkit.drain();

        assertEquals(-10.0, level.getValue(Double.class), 0.001);
    }
}
