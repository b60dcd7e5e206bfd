/*
 * Adds steps on top of UnsyncedFoundOnNetworkStrategy. add, update and remove pass straight to the
 * parent and make no EventTimeoutBuffer call. Only updateFromNetwork does more: it writes the
 * incoming FoundOnNetwork to FoundOnNetworkRepository after the parent has handled it.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedFoundOnNetworkStrategy;
import pro.alvetro.domain.data.FoundOnNetwork;
import pro.alvetro.domain.data.repository.FoundOnNetworkRepository;

public class SyncedFoundOnNetworkStrategy extends UnsyncedFoundOnNetworkStrategy {
    @Override
    public void add(FoundOnNetworkFX foundOnNetworkFX) {
        super.add(foundOnNetworkFX);
    }

    @Override
    public void update(FoundOnNetworkFX foundOnNetworkFX) {
        super.update(foundOnNetworkFX);
    }

    @Override
    public void updateFromNetwork(FoundOnNetwork foundOnNetwork) {
        super.updateFromNetwork(foundOnNetwork);
        FoundOnNetworkRepository.update(foundOnNetwork);
    }

    @Override
    public void remove(FoundOnNetworkFX foundOnNetworkFX) {
        super.remove(foundOnNetworkFX);
    }
}
