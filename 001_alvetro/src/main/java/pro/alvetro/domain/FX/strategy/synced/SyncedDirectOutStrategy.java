/*
 * Adds steps on top of UnsyncedDirectOutStrategy. After the parent's add or update, the origin
 * DirectOut is passed to EventTimeoutBuffer. Network updates are written to DirectOutRepository
 * once the parent has run. remove only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedDirectOutStrategy;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedDirectOutStrategy extends UnsyncedDirectOutStrategy {

    @Override
    public void add(DirectOutFX t) {
        super.add(t);
        EventTimeoutBuffer.setDirectOut(t.getOrigin());
    }

    @Override
    public void update(DirectOutFX t) {
        super.update(t);
        EventTimeoutBuffer.setDirectOut(t.getOrigin());
    }

    @Override
    public void updateFromNetwork(DirectOut t) {
        super.updateFromNetwork(t);
        DirectOutRepository.update(t);
    }

    @Override
    public void remove(DirectOutFX t) {
        super.remove(t);
    }
}
