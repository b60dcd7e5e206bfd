/*
 * Level meter service for this device; the id goes straight to the base class.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import pro.alvetro.components.realtime.LevelMeterService;

public class MADISRCLevelMeterService extends LevelMeterService {
    public MADISRCLevelMeterService(Long id) throws Exception {
        super(id);
    }
}
