/*
 * Writes DirectOut changes through to DirectOutRepository, keyed on the object from getOrigin, and
 * registers or drops the FX wrapper in DirectOutFXRepository on add and remove. Update changes
 * only the data record, and network input is ignored.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.repositoryFX.DirectOutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.DirectOutStrategy;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.repository.DirectOutRepository;

public class UnsyncedDirectOutStrategy implements DirectOutStrategy {
    @Override
    public void add(DirectOutFX directOutFX) {
        DirectOutRepository.add(directOutFX.getOrigin());
        DirectOutFXRepository.add(directOutFX);
    }

    @Override
    public void update(DirectOutFX directOutFX) {
        DirectOutRepository.update(directOutFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(DirectOut origin) {
        // network updates are ignored
    }

    /**
     * Runs in the same order as add; an exception from the first call leaves the wrapper in
     * DirectOutFXRepository.
     */
    @Override
    public void remove(DirectOutFX directOutFX) {
        DirectOutRepository.remove(directOutFX.getOrigin());
        DirectOutFXRepository.remove(directOutFX);
    }
}
