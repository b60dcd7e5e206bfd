/*
 * Binds the shared level-meter service to one virtual device, passing the id to the superclass
 * unchanged.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket;

import pro.alvetro.components.realtime.LevelMeterService;

public class M1k2LevelMeterService extends LevelMeterService {

    public M1k2LevelMeterService(Long virtualDeviceId) {
        super(virtualDeviceId);
    }
}
