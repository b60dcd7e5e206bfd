/*
 * Writes GlobalViewGroup changes directly into GlobalViewGroupRepository, using the origin object,
 * and into GlobalViewGroupFXRepository, using the FX wrapper, on add and remove. Update goes to
 * the data repository only, and network-side changes are dropped.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.repositoryFX.GlobalViewGroupFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.GlobalViewGroupStrategy;
import pro.alvetro.domain.data.GlobalViewGroup;
import pro.alvetro.domain.data.repository.GlobalViewGroupRepository;

public class UnsyncedGlobalViewGroupStrategy implements GlobalViewGroupStrategy {
    @Override
    public void add(GlobalViewGroupFX globalViewGroupFX) {
        GlobalViewGroupRepository.add(globalViewGroupFX.getOrigin());
        GlobalViewGroupFXRepository.add(globalViewGroupFX);
    }

    @Override
    public void update(GlobalViewGroupFX globalViewGroupFX) {
        // The origin is read into a local before the repository update; the FX repository is not
        // touched.
        GlobalViewGroup viewGroup = globalViewGroupFX.getOrigin();

        GlobalViewGroupRepository.update(viewGroup);
    }

    /**
     * The empty body means group changes from the network are not applied.
     */
    @Override
    public void updateFromNetwork(GlobalViewGroup globalViewGroup) {

    }

    @Override
    public void remove(GlobalViewGroupFX globalViewGroupFX) {
        GlobalViewGroupRepository.remove(globalViewGroupFX.getOrigin());
        GlobalViewGroupFXRepository.remove(globalViewGroupFX);
    }
}
