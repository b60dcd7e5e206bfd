/*
 * Feeds meter data for one device id to every handler registered under that id. Constructing a
 * service makes it the registered one for its id, replacing any earlier service.
 */
package pro.alvetro.components.realtime;

import java.util.Set;

import org.apache.logging.log4j.LogManager;

public abstract class LevelMeterService {
    protected final Long id;

    public LevelMeterService(Long id) {
        this.id = id;
        if (LevelMeterServiceRepository.getById(id) != null) {
            LevelMeterServiceRepository.getAll().remove(id);
        }
        LevelMeterServiceRepository.add(id, this);
    }

    public void setData(float[] data) {
        Set<LevelMeterHandler> levelMeterHandlers = LevelMeterHandlersRepository.get(id);
        if (levelMeterHandlers == null) return;

        for (LevelMeterHandler levelMeterHandler : levelMeterHandlers) {
            try {
                levelMeterHandler.computeNewValue(data);
            } catch (Exception e) {
                LogManager.getLogger().warn("Error while updating level meter handler for device {}", id, e);
            }
        }
    }
}
