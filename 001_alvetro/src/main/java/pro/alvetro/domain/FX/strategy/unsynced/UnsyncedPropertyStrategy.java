/*
 * Hands Property edits to PropertyRepository, using the wrapped origin object, and mirrors adds
 * and removals of the FX wrapper in PropertyFXRepository. Update touches the data repository
 * alone, and network updates are dropped.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.repositoryFX.PropertyFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.PropertyStrategy;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.repository.PropertyRepository;

public class UnsyncedPropertyStrategy implements PropertyStrategy {
    @Override
    public void add(PropertyFX propertyFX) {
        PropertyRepository.add(propertyFX.getOrigin());
        PropertyFXRepository.add(propertyFX);
    }

    @Override
    public void update(PropertyFX propertyFX) {
        PropertyRepository.update(propertyFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Property origin) {
        // network updates are ignored
    }

    /**
     * Runs in the same order as add: the data record first, then the wrapper.
     */
    @Override
    public void remove(PropertyFX propertyFX) {
        PropertyRepository.remove(propertyFX.getOrigin());
        PropertyFXRepository.remove(propertyFX);
    }
}
