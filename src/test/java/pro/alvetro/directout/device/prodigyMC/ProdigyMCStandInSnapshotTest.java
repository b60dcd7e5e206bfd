package pro.alvetro.directout.device.prodigyMC;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.controller.NetworkChangeListeners;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ControllerUtils;
import standin.directout.DirectOutStandIn;

/**
 * A Prodigy MC made real on the loopback stand-in: a snapshot made from its Snapshot tab (New)
 * reaches the device with its data set, which the program builds from every snapshot property of
 * the device's data.
 */
class ProdigyMCStandInSnapshotTest {

    @Test
    @Timeout(90)
    void aNewSnapshotReachesTheDeviceWithItsDataSet() throws Exception {
        DirectOutDevices.start();
        NetworkChangeListeners.register();
        // a loopback address of its own, so a stand-in started by hand on 127.0.0.1 is no hindrance
        InetAddress address = InetAddress.getByName("127.0.0.39");
        DirectOutStandIn standIn = new DirectOutStandIn("prodigyMC", address);
        standIn.start();
        try {
            long id = ControllerFactory.createController("Prodigy.MC", address.getHostAddress());
            assertTrue(DirectOutDevices.within(20000, () -> ControllerUtils.isAlive(id)));
            VirtualDeviceFX device = DirectOutDevices.onFx(() -> {
                VirtualDeviceFX onScreen = VirtualDeviceFX.find(id);
                onScreen.forcePull();
                return onScreen;
            });
            assertTrue(DirectOutDevices.within(20000, () -> "Prodigy.MC stand-in".equals(device.getName())));
            DirectOutDevices.runOnFx(() -> device.getSnapshotService().takeSnapshot());
            assertTrue(DirectOutDevices.within(20000, () -> standIn.getState().path("snapshots").toString().contains("dataset")),
                    () -> standIn.getState().path("snapshots").toString());
            ControllerService.getController(id).disconnect();
        } finally {
            standIn.stop();
        }
    }
}
