/*
 * Copies the device name carried as the payload's text into the virtual device. The virtual device
 * is published at low priority only when the name differs from the stored one.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DeviceNameModule implements Module {

    private final long virtualDeviceId;

    public DeviceNameModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
    }

    @Override
    public void parse(JsonNode payload) {

        // Fetched from the virtual device map on every message rather than cached at construction.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDeviceMap().get(virtualDeviceId);

        // The payload is the bare name node itself, not an array.
        String deviceName = payload.asText();

        if (!deviceName.equals(virtualDevice.getName())) {
            virtualDevice.setName(deviceName);
            EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
        }

    }
}
