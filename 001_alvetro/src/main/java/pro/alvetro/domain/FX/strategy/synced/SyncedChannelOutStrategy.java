/*
 * Adds steps on top of UnsyncedChannelOutStrategy. Local add and update send the origin ChannelOut
 * to EventTimeoutBuffer after the parent's work. updateFromNetwork writes the incoming ChannelOut
 * to ChannelOutRepository. remove only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelOutStrategy;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedChannelOutStrategy extends UnsyncedChannelOutStrategy {

    @Override
    public void add(ChannelOutFX t) {
        super.add(t);
        EventTimeoutBuffer.setChannelOut(t.getOrigin());
    }

    @Override
    public void update(ChannelOutFX t) {
        super.update(t);
        EventTimeoutBuffer.setChannelOut(t.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelOut t) {
        super.updateFromNetwork(t);
        ChannelOutRepository.update(t);
    }

    @Override
    public void remove(ChannelOutFX t) {
        super.remove(t);
    }
}
