/*
 * Writes StoredWindow changes straight into StoredWindowRepository, using the object behind the
 * wrapper, and adds or removes the FX wrapper itself in StoredWindowFXRepository. Update rewrites
 * only the data record, and network updates are ignored.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.FX.repositoryFX.StoredWindowFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.StoredWindowStrategy;
import pro.alvetro.domain.data.StoredWindow;
import pro.alvetro.domain.data.repository.StoredWindowRepository;

public class UnsyncedStoredWindowStrategy implements StoredWindowStrategy {
    @Override
    public void add(StoredWindowFX storedWindowFX) {
        StoredWindowRepository.add(storedWindowFX.getOrigin());
        StoredWindowFXRepository.add(storedWindowFX);
    }

    @Override
    public void update(StoredWindowFX storedWindowFX) {
        StoredWindowRepository.update(storedWindowFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(StoredWindow origin) {
        // network updates are ignored
    }

    /**
     * Removes from both stores, data record first, so an exception there leaves the wrapper
     * registered.
     */
    @Override
    public void remove(StoredWindowFX storedWindowFX) {
        StoredWindowRepository.remove(storedWindowFX.getOrigin());
        StoredWindowFXRepository.remove(storedWindowFX);
    }
}
