/*
 * Routes Layout edits straight to LayoutRepository with the object from getOrigin and keeps the FX
 * wrapper registered in LayoutFXRepository across adds and removals. Network updates are
 * discarded.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.LayoutStrategy;
import pro.alvetro.domain.data.Layout;
import pro.alvetro.domain.data.repository.LayoutRepository;

public class UnsyncedLayoutStrategy implements LayoutStrategy {
    @Override
    public void add(LayoutFX layoutFX) {
        LayoutRepository.add(layoutFX.getOrigin());
        LayoutFXRepository.add(layoutFX);
    }

    /**
     * Only the data record is updated.
     */
    @Override
    public void update(LayoutFX layoutFX) {
        LayoutRepository.update(layoutFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Layout origin) {
        // network updates are ignored
    }

    @Override
    public void remove(LayoutFX layoutFX) {
        LayoutRepository.remove(layoutFX.getOrigin());
        LayoutFXRepository.remove(layoutFX);
    }
}
