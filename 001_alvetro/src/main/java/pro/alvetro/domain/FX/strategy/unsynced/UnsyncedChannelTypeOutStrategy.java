/*
 * Routes ChannelTypeOut edits to ChannelTypeOutRepository, which receives the object from
 * getOrigin, and to ChannelTypeOutFXRepository, which receives the FX wrapper. Add and remove keep
 * both stores in step, and network updates are discarded.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.repositoryFX.ChannelTypeOutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelTypeOutStrategy;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;

public class UnsyncedChannelTypeOutStrategy implements ChannelTypeOutStrategy {
    @Override
    public void add(ChannelTypeOutFX channelTypeOutFX) {
        ChannelTypeOutRepository.add(channelTypeOutFX.getOrigin());
        ChannelTypeOutFXRepository.add(channelTypeOutFX);
    }

    /**
     * There is no call to ChannelTypeOutFXRepository here: an update rewrites only the data record
     * behind the wrapper.
     */
    @Override
    public void update(ChannelTypeOutFX channelTypeOutFX) {
        ChannelTypeOutRepository.update(channelTypeOutFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelTypeOut origin) {
        // network updates are ignored
    }

    @Override
    public void remove(ChannelTypeOutFX channelTypeOutFX) {
        ChannelTypeOutRepository.remove(channelTypeOutFX.getOrigin());
        ChannelTypeOutFXRepository.remove(channelTypeOutFX);
    }
}
