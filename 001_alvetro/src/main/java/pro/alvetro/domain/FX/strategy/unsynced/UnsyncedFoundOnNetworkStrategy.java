/*
 * Applies FoundOnNetwork edits to two stores: the data object behind the wrapper goes to
 * FoundOnNetworkRepository and the wrapper itself to FoundOnNetworkFXRepository. Add and remove
 * change both stores, update changes only the first, and updateFromNetwork does nothing.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.FX.repositoryFX.FoundOnNetworkFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.FoundOnNetworkStrategy;
import pro.alvetro.domain.data.FoundOnNetwork;
import pro.alvetro.domain.data.repository.FoundOnNetworkRepository;

public class UnsyncedFoundOnNetworkStrategy implements FoundOnNetworkStrategy {
    @Override
    public void add(FoundOnNetworkFX foundOnNetworkFX) {
        FoundOnNetworkRepository.add(foundOnNetworkFX.getOrigin());
        FoundOnNetworkFXRepository.add(foundOnNetworkFX);
    }

    /**
     * The wrapper's FX repository entry is left untouched; only the origin record is rewritten.
     */
    @Override
    public void update(FoundOnNetworkFX foundOnNetworkFX) {
        FoundOnNetworkRepository.update(foundOnNetworkFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(FoundOnNetwork origin) {
        // network updates are ignored
    }

    /**
     * Both stores are cleared, data record first.
     */
    @Override
    public void remove(FoundOnNetworkFX foundOnNetworkFX) {
        FoundOnNetworkRepository.remove(foundOnNetworkFX.getOrigin());
        FoundOnNetworkFXRepository.remove(foundOnNetworkFX);
    }
}
