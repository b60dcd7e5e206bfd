/*
 * Applies a full crosspoint-lock snapshot from a websocket message. parse reads the first payload
 * element as an array of per-destination statuses. It mirrors each status into two places: the
 * LockedXP value held by the device's lockedXPSet status property, and the controller's xpLock
 * array. The property id is resolved once in the constructor, so the virtual device must already
 * be in EventTimeoutBuffer when the module is built. The property is republished once per
 * snapshot, after every destination has been applied.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.directout.device.m1k2.domain.LockedXP;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class BulkXPLockModule implements Module {

    /**
     * Number of destinations read from each snapshot; an array with fewer entries makes get return
     * null and the following asInt call fail.
     */
    private static int CH_NUMBER = 1024;
    private final long virtualDeviceId;

    private final Long lockedXPSetPropertyId;

    public BulkXPLockModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        this.lockedXPSetPropertyId = virtualDevice.getStatusPropertyMap().get("lockedXPSet");
    }

    @Override
    public void parse(JsonNode payload) throws Exception {

        // The cast requires the controller registered for this id to be an M1k2Controller; any
        // other type throws ClassCastException.
        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        JsonNode jsonNode = payload.get(0);

        boolean array = jsonNode.isArray();

        if (!array) {
            throw new Exception("Not an array!");
        }

        Property property = EventTimeoutBuffer.getProperty(lockedXPSetPropertyId);

        LockedXP lockedXP = property.getValue();

        // Only statuses 0 and 1 change state, for example [1, 0, 5, ...] locks 0, unlocks 1 and
        // leaves destination 2 as it was in both places.
        for (int dest = 0; dest < CH_NUMBER; dest++) {

            int status = jsonNode.get(dest).asInt();

            if (status == 0) {
                lockedXP.unlock(dest);
                controller.getM1k2Data().xpLock[dest] = false;
            }

            if (status == 1) {
                lockedXP.lock(dest);
                controller.getM1k2Data().xpLock[dest] = true;

            }

        }

        // Sent after the whole loop, and even when no destination changed.
        EventTimeoutBuffer.setPropertyLowPriority(property);

    }
}
