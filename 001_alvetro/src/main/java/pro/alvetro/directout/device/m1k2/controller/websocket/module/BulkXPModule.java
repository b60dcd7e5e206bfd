/*
 * Applies a full crosspoint (patch) snapshot. Messages for any matrix other than 0 are ignored.
 * For matrix 0, each destination's source from the array is written into the DirectOut patch map,
 * and a copy of that map is kept as the controller's oldPatch. The DirectOut is then republished
 * at low priority. directOutId is fixed at construction from the virtual device.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class BulkXPModule implements Module {

    private static int CH_NUMBER = 1024;

    private final long virtualDeviceId;
    private final Long directOutId;

    public BulkXPModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        this.directOutId = virtualDevice.getDirectOutId();
    }

    @Override
    public void parse(JsonNode payload) throws Exception {
        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        // Only matrix 0 is tracked; other matrices return before the array is checked or any state
        // is touched.
        int matrix = payload.get(0).asInt();

        if (matrix != 0) {
            return;
        }

        JsonNode jsonNode = payload.get(1);
        boolean array = jsonNode.isArray();
        if (!array) {
            throw new Exception("Not an array!");
        }

        DirectOut directOut = EventTimeoutBuffer.getDirectOut(directOutId);

        Map<Integer, Integer> patches = directOut.getPatches();

        for (int dest = 0; dest < CH_NUMBER; dest++) {
            int source = jsonNode.get(dest).asInt();

            // put overwrites any existing entry, so after the loop keys 0 to 1023 hold the
            // reported sources and any other keys are left in place.
            patches.put(dest, source);

        }

        // new HashMap copies the entries, so later puts into the DirectOut's patch map do not show
        // up in oldPatch.
        controller.getM1k2Data().oldPatch = new HashMap<>(directOut.getPatches());

        EventTimeoutBuffer.setDirectOutLowPriority(directOut);
    }
}
