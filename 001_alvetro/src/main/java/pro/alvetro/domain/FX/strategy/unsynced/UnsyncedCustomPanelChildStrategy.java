/*
 * Keeps CustomPanelChildRepository and CustomPanelChildFXRepository in step for adds and removals,
 * storing the data object from getOrigin in the first and the FX wrapper in the second. Updates go
 * to the data repository alone, and network updates do nothing.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.repositoryFX.CustomPanelChildFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.CustomPanelChildStrategy;
import pro.alvetro.domain.data.CustomPanelChild;
import pro.alvetro.domain.data.repository.CustomPanelChildRepository;

public class UnsyncedCustomPanelChildStrategy implements CustomPanelChildStrategy {
    @Override
    public void add(CustomPanelChildFX customPanelChildFX) {
        CustomPanelChildRepository.add(customPanelChildFX.getOrigin());
        CustomPanelChildFXRepository.add(customPanelChildFX);
    }

    @Override
    public void update(CustomPanelChildFX customPanelChildFX) {
        CustomPanelChildRepository.update(customPanelChildFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(CustomPanelChild origin) {
        // network updates are ignored
    }

    /**
     * The data record is removed first and then the wrapper, in the same order as add.
     */
    @Override
    public void remove(CustomPanelChildFX customPanelChildFX) {
        CustomPanelChildRepository.remove(customPanelChildFX.getOrigin());
        CustomPanelChildFXRepository.remove(customPanelChildFX);
    }
}
