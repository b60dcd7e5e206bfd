/*
 * Adds steps on top of UnsyncedPropertyStrategy. Once the parent has run a local add or update,
 * the origin Property is passed to EventTimeoutBuffer. Network updates are written to
 * PropertyRepository after the parent's handling. remove only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedPropertyStrategy;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedPropertyStrategy extends UnsyncedPropertyStrategy{
    @Override
    public void add(PropertyFX propertyFX) {
        super.add(propertyFX);
        EventTimeoutBuffer.setProperty(propertyFX.getOrigin());
    }

    @Override
    public void update(PropertyFX propertyFX) {
        super.update(propertyFX);
        EventTimeoutBuffer.setProperty(propertyFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Property property) {
        super.updateFromNetwork(property);
        PropertyRepository.update(property);
    }

    @Override
    public void remove(PropertyFX propertyFX) {
        super.remove(propertyFX);
    }
}
