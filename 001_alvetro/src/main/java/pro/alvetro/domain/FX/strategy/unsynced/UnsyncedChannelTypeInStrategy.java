/*
 * Handles ChannelTypeIn changes by passing the wrapped data object to ChannelTypeInRepository and
 * the FX wrapper itself to ChannelTypeInFXRepository; updates from the network have no effect.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.repositoryFX.ChannelTypeInFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelTypeInStrategy;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;

public class UnsyncedChannelTypeInStrategy implements ChannelTypeInStrategy {
    /**
     * The data record is stored before the wrapper is registered, so an exception from
     * ChannelTypeInRepository.add leaves ChannelTypeInFXRepository unchanged.
     */
    @Override
    public void add(ChannelTypeInFX channelTypeInFX) {
        ChannelTypeInRepository.add(channelTypeInFX.getOrigin());
        ChannelTypeInFXRepository.add(channelTypeInFX);
    }

    /**
     * Updates reach only the data repository.
     */
    @Override
    public void update(ChannelTypeInFX channelTypeInFX) {
        ChannelTypeInRepository.update(channelTypeInFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelTypeIn origin) {
        // network updates are ignored
    }

    @Override
    public void remove(ChannelTypeInFX channelTypeInFX) {
        ChannelTypeInRepository.remove(channelTypeInFX.getOrigin());
        ChannelTypeInFXRepository.remove(channelTypeInFX);
    }
}
