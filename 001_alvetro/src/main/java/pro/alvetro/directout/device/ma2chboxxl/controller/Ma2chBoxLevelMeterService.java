/*
 * Level-meter service for this device; it only passes the id on to LevelMeterService.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller;

import pro.alvetro.components.realtime.LevelMeterService;

public class Ma2chBoxLevelMeterService extends LevelMeterService {

    public Ma2chBoxLevelMeterService(Long id) throws Exception {
        super(id);
    }

}
