package pro.alvetro.directout.device.andiamo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * An Andiamo home as a user runs it: every tab opened, a snapshot stored from the Snapshot tab
 * with the first analog output at -10 dB, the output moved to -30 dB, and the snapshot recalled
 * with the whole scope set: the output is back at -10 dB.
 */
class AndiamoSnapshotRecallTest {

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo2.XT"})
    void recallBringsBackTheStoredOutputLevel(String deviceType) throws Exception {
        VirtualDeviceFX device = DeviceHomes.openEveryTab(deviceType).device();
        ChannelOutFX output = device.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(0);
        SnapshotService service = device.getSnapshotService();

        DirectOutDevices.runOnFx(() -> output.setLevel(-10.0));
        SnapshotFX snapshot = DirectOutDevices.onFx(service::takeSnapshot);
        DirectOutDevices.runOnFx(() -> {
            service.selectSnapshot(snapshot);
            service.getScopeSetFX().setAllValueInScopeTo(true);
        });
        // The scope set reaches the selected snapshot through the run-once executor.
        Thread.sleep(500);
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> output.setLevel(-30.0));

        DirectOutDevices.runOnFx(service::recallSnapshot);
        FxToolkit.drain();

        assertEquals(-10.0, output.getLevel(), 0.001);
        DeviceHomes.assertNoErrors();
    }
}
