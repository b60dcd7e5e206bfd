/*
 * Adds steps on top of UnsyncedChannelTypeOutStrategy. After the parent's add or update, the
 * origin ChannelTypeOut is passed to EventTimeoutBuffer. Network updates are also stored in
 * ChannelTypeOutRepository after the parent handles them. remove only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelTypeOutStrategy;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedChannelTypeOutStrategy extends UnsyncedChannelTypeOutStrategy{

    @Override
    public void add(ChannelTypeOutFX t) {
        super.add(t);
        EventTimeoutBuffer.setChannelTypeOut(t.getOrigin());
    }

    @Override
    public void update(ChannelTypeOutFX t) {
        super.update(t);
        EventTimeoutBuffer.setChannelTypeOut(t.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelTypeOut t) {
        super.updateFromNetwork(t);
        ChannelTypeOutRepository.update(t);
    }

    @Override
    public void remove(ChannelTypeOutFX t) {
        super.remove(t);
    }
}
