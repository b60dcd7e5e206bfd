/*
 * Adds steps on top of UnsyncedReplicatedValueStrategy. Local add and update send the origin
 * ReplicatedValue to EventTimeoutBuffer after the parent runs. Network updates are written to
 * ReplicatedValueRepository. Removal is the only synced removal here that also clears buffer
 * state.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ReplicatedValueFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedReplicatedValueStrategy;
import pro.alvetro.domain.data.ReplicatedValue;
import pro.alvetro.domain.data.repository.ReplicatedValueRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedReplicatedValueStrategy extends UnsyncedReplicatedValueStrategy {

    @Override
    public void add(ReplicatedValueFX replicatedValueFX) {
        super.add(replicatedValueFX);
        EventTimeoutBuffer.setReplicatedValue(replicatedValueFX.getOrigin());
    }

    @Override
    public void update(ReplicatedValueFX replicatedValueFX) {
        super.update(replicatedValueFX);
        EventTimeoutBuffer.setReplicatedValue(replicatedValueFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ReplicatedValue replicatedValue) {
        super.updateFromNetwork(replicatedValue);
        ReplicatedValueRepository.update(replicatedValue);
    }

    @Override
    public void remove(ReplicatedValueFX replicatedValueFX) {
        // The buffer entry under this string identifier is dropped before the parent removal runs,
        // so the buffer holds no entry for the item while it is being removed.
        EventTimeoutBuffer.getReplicatedValueMap().remove(replicatedValueFX.getStringIdentifier());
        super.remove(replicatedValueFX);
    }
}
