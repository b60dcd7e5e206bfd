/*
 * Passes GlobalSnapshot edits to GlobalSnapshotRepository and GlobalSnapshotFXRepository. Add and
 * update use the origin object, while remove looks the data record up by identifier instead.
 * Network updates have no effect.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.repositoryFX.GlobalSnapshotFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.GlobalSnapshotStrategy;
import pro.alvetro.domain.data.GlobalSnapshot;
import pro.alvetro.domain.data.repository.GlobalSnapshotRepository;

public class UnsyncedGlobalSnapshotStrategy implements GlobalSnapshotStrategy {
    @Override
    public void add(GlobalSnapshotFX globalSnapshotFX) {
        GlobalSnapshotRepository.add(globalSnapshotFX.getOrigin());
        GlobalSnapshotFXRepository.add(globalSnapshotFX);
    }

    @Override
    public void update(GlobalSnapshotFX globalSnapshotFX) {
        GlobalSnapshotRepository.update(globalSnapshotFX.getOrigin());
    }

    /**
     * The empty body means snapshots passed in from the network change neither repository.
     */
    @Override
    public void updateFromNetwork(GlobalSnapshot origin) {

    }

    @Override
    public void remove(GlobalSnapshotFX globalSnapshotFX) {
        // The data record is removed by the wrapper's identifier, not by its origin object as in
        // add and update.
        GlobalSnapshotRepository.removeById(globalSnapshotFX.getIdentifier());
        GlobalSnapshotFXRepository.remove(globalSnapshotFX);
    }
}
