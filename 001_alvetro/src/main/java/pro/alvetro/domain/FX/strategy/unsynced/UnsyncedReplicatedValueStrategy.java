/*
 * Keeps ReplicatedValueRepository and ReplicatedValueFXRepository in step for adds and removals.
 * The first receives the data object from getOrigin and the second the FX wrapper. Updates reach
 * only the data repository, and network updates are not applied.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ReplicatedValueFX;
import pro.alvetro.domain.FX.repositoryFX.ReplicatedValueFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ReplicatedValueStrategy;
import pro.alvetro.domain.data.ReplicatedValue;
import pro.alvetro.domain.data.repository.ReplicatedValueRepository;

public class UnsyncedReplicatedValueStrategy implements ReplicatedValueStrategy {
    /**
     * If ReplicatedValueRepository.add throws, the wrapper is never added to
     * ReplicatedValueFXRepository.
     */
    @Override
    public void add(ReplicatedValueFX replicatedValueFX) {
        ReplicatedValueRepository.add(replicatedValueFX.getOrigin());
        ReplicatedValueFXRepository.add(replicatedValueFX);
    }

    /**
     * ReplicatedValueFXRepository is not called here.
     */
    @Override
    public void update(ReplicatedValueFX replicatedValueFX) {
        ReplicatedValueRepository.update(replicatedValueFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ReplicatedValue origin) {
        // network updates are ignored
    }

    @Override
    public void remove(ReplicatedValueFX replicatedValueFX) {
        ReplicatedValueRepository.remove(replicatedValueFX.getOrigin());
        ReplicatedValueFXRepository.remove(replicatedValueFX);
    }
}
