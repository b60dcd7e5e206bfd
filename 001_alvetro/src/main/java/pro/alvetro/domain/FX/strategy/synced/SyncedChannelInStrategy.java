/*
 * Adds steps on top of UnsyncedChannelInStrategy. After each local add or update, the object's
 * origin ChannelIn is passed to EventTimeoutBuffer. After each network update, the incoming
 * ChannelIn is written to ChannelInRepository. Removal only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelInStrategy;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedChannelInStrategy extends UnsyncedChannelInStrategy {

    @Override
    public void add(ChannelInFX channelInFX) {
        // The parent runs first, so the buffer receives the origin only after the inherited add
        // has finished.
        super.add(channelInFX);
        EventTimeoutBuffer.setChannelIn(channelInFX.getOrigin());
    }

    @Override
    public void update(ChannelInFX channelInFX) {
       super.update(channelInFX);
        EventTimeoutBuffer.setChannelIn(channelInFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelIn channelIn) {
        super.updateFromNetwork(channelIn);
        ChannelInRepository.update(channelIn);
    }

    @Override
    public void remove(ChannelInFX channelInFX) {
        super.remove(channelInFX);
    }
}
