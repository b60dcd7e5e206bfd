/*
 * Applies ChannelOut edits to two stores: ChannelOutRepository holds the data object returned by
 * getOrigin and ChannelOutFXRepository holds the FX wrapper. Add and remove touch both stores,
 * while update touches only the first.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.repositoryFX.ChannelOutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelOutStrategy;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.repository.ChannelOutRepository;

public class UnsyncedChannelOutStrategy implements ChannelOutStrategy {
    @Override
    public void add(ChannelOutFX channelOutFX) {
        ChannelOutRepository.add(channelOutFX.getOrigin());
        ChannelOutFXRepository.add(channelOutFX);
    }

    @Override
    public void update(ChannelOutFX channelOutFX) {
        ChannelOutRepository.update(channelOutFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelOut origin) {
        // network updates are ignored
    }

    /**
     * Runs in the same order as add, data record first; if that call throws, the wrapper stays in
     * ChannelOutFXRepository.
     */
    @Override
    public void remove(ChannelOutFX channelOutFX) {
        ChannelOutRepository.remove(channelOutFX.getOrigin());
        ChannelOutFXRepository.remove(channelOutFX);
    }
}
