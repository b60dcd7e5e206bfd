/*
 * Carries out the ChannelIn strategy by writing changes straight into two stores. The data object
 * from getOrigin goes to ChannelInRepository and the FX wrapper goes to ChannelInFXRepository.
 * Changes arriving from the network are dropped.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.repositoryFX.ChannelInFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ChannelInStrategy;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.repository.ChannelInRepository;

public class UnsyncedChannelInStrategy implements ChannelInStrategy {
    @Override
    public void add(ChannelInFX channelInFX) {
        ChannelInRepository.add(channelInFX.getOrigin());
        ChannelInFXRepository.add(channelInFX);
    }

    /**
     * Only the data record is rewritten; the wrapper's entry in ChannelInFXRepository is left as
     * it is.
     */
    @Override
    public void update(ChannelInFX channelInFX) {
        ChannelInRepository.update(channelInFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(ChannelIn origin) {
        // network updates are ignored
    }

    @Override
    public void remove(ChannelInFX channelInFX) {
        ChannelInRepository.remove(channelInFX.getOrigin());
        ChannelInFXRepository.remove(channelInFX);
    }
}
