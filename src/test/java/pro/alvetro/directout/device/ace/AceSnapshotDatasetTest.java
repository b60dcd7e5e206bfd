package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotStoreDataVisitor;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * A device snapshot of an ACE (New / Store in its Snapshot tab) is built into the dataset the
 * controller writes to the device (w_snap_dataset_N); the clock priorities, one per sync source,
 * are part of it.
 */
class AceSnapshotDatasetTest {

    @Test
    void aSnapshotOfAnAceBuildsTheDatasetWrittenToTheDevice() throws Exception {
        DirectOutDevices.start();
        long id = ControllerFactory.createController("Ace", "127.0.0.32");
        ASMController<?> controller = (ASMController<?>) ControllerService.getController(id);
        try {
            SnapshotStoreDataVisitor visitor = new SnapshotStoreDataVisitor();
            visitor.visit(EventTimeoutBuffer.getVirtualDevice(id));
            assertFalse(SnapshotParserUtils.fromSnapshotDataToBase64(controller, visitor.getData()).isEmpty());
        } finally {
            controller.disconnect();
        }
    }
}
