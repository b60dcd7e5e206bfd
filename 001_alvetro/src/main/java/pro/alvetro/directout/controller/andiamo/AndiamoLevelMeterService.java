/*
 * Andiamo level-meter service that only passes the id to LevelMeterService and adds no behaviour.
 */
package pro.alvetro.directout.controller.andiamo;

import pro.alvetro.components.realtime.LevelMeterService;

public class AndiamoLevelMeterService extends LevelMeterService {

    public AndiamoLevelMeterService(Long id) throws Exception {
        super(id);
    }

}
