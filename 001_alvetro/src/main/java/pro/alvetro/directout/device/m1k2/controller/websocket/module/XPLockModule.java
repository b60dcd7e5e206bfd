/*
 * Applies XP lock reports. A [channel, status] payload locks or unlocks that channel in the
 * LockedXP object held by the "lockedXPSet" status property. It makes the same change in the
 * controller's xpLock array, then queues the property at low priority.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.directout.device.m1k2.domain.LockedXP;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class XPLockModule implements Module {

    private final Long lockedXPSetPropertyId;

    private final long virtualDeviceId;

    public XPLockModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        lockedXPSetPropertyId = virtualDevice.getStatusPropertyMap().get("lockedXPSet");
    }

    @Override
    public void parse(JsonNode payload) {
        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        Property property = EventTimeoutBuffer.getProperty(lockedXPSetPropertyId);
        // The LockedXP is changed in place, so the property is queued after the change without a
        // new setValue.
        LockedXP lockedXP = (LockedXP) property.getValue();

        int channel = payload.get(0).intValue();
        int status = payload.get(1).intValue();
        // Status 0 unlocks; any other value, such as 1 or 2, locks.
        if (status == 0) {
            lockedXP.unlock(channel);
            controller.getM1k2Data().xpLock[channel] = false;
        } else {
            lockedXP.lock(channel);
            controller.getM1k2Data().xpLock[channel] = true;
        }
        // Queued on every call, with no check of whether the lock state changed.
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

}
