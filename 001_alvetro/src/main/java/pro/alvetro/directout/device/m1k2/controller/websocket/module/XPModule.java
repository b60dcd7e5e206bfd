/*
 * Maintains the routing patch for matrix 0, and skips other matrices. Each [matrix, source,
 * destination] payload records destination to source in the controller's oldPatch map. The map is
 * then published to the device's DirectOut through the low-priority queue.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;

public class XPModule implements Module {

    private final Long directOutId;

    private final long virtualDeviceId;

    public XPModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        directOutId = virtualDevice.getDirectOutId();
    }

    /**
     * Counts every call, including ones for other matrices.
     */
    long count = 0L;

    @Override
    public void parse(JsonNode payload) {
        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        count++;
        int matrix = payload.get(0).asInt();
        if (matrix != 0) return;


        int sourceOrdinal = payload.get(1).asInt();
        int destinationOrdinal = payload.get(2).asInt();

        Map<Integer, Integer> oldPatch = controller.getM1k2Data().oldPatch;
        // Keyed by destination, so a later route to the same destination replaces the earlier one;
        // a payload of [0, 5, 12] maps 12 to 5.
        oldPatch.put(destinationOrdinal, sourceOrdinal);


        DirectOut directOut = EventTimeoutBuffer.getDirectOut(directOutId);
        // Each time, the whole map, passed through ClonerManager.clone, replaces the DirectOut's
        // patches, not only the changed entry.
        directOut.setPatches(ClonerManager.clone(oldPatch));
        EventTimeoutBuffer.setDirectOutLowPriority(directOut);
    }
}
