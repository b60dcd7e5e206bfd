/*
 * Adds steps on top of UnsyncedChannelTypeInStrategy. Local add and update send the origin
 * ChannelTypeIn to EventTimeoutBuffer once the parent has run. updateFromNetwork then writes the
 * incoming item to ChannelTypeInRepository.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedChannelTypeInStrategy;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedChannelTypeInStrategy extends UnsyncedChannelTypeInStrategy {

    @Override
    public void add(ChannelTypeInFX channelTypeInFX) {
        super.add(channelTypeInFX);
        EventTimeoutBuffer.setChannelTypeIn(channelTypeInFX.getOrigin());
    }

    @Override
    public void update(ChannelTypeInFX channelTypeInFX) {
        super.update(channelTypeInFX);
        EventTimeoutBuffer.setChannelTypeIn(channelTypeInFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelTypeIn channelTypeIn) {
        super.updateFromNetwork(channelTypeIn);
        ChannelTypeInRepository.update(channelTypeIn);
    }

    @Override
    public void remove(ChannelTypeInFX channelTypeInFX) {
        // This is pure delegation: unlike add and update, removal sends nothing to the buffer.
        super.remove(channelTypeInFX);
    }
}
