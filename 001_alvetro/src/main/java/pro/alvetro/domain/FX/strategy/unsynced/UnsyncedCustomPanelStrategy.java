/*
 * Applies CustomPanel edits directly: add and remove write the origin object to
 * CustomPanelRepository and then the FX wrapper to CustomPanelFXRepository. Update rewrites only
 * the origin, and network updates are dropped.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.repositoryFX.CustomPanelFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.CustomPanelStrategy;
import pro.alvetro.domain.data.CustomPanel;
import pro.alvetro.domain.data.repository.CustomPanelRepository;

public class UnsyncedCustomPanelStrategy implements CustomPanelStrategy {
    /**
     * If CustomPanelRepository.add throws, the wrapper is never registered in
     * CustomPanelFXRepository.
     */
    @Override
    public void add(CustomPanelFX customPanelFX) {
        CustomPanelRepository.add(customPanelFX.getOrigin());
        CustomPanelFXRepository.add(customPanelFX);
    }

    @Override
    public void update(CustomPanelFX customPanelFX) {
        CustomPanelRepository.update(customPanelFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(CustomPanel origin) {
        // network updates are ignored
    }

    @Override
    public void remove(CustomPanelFX customPanelFX) {
        CustomPanelRepository.remove(customPanelFX.getOrigin());
        CustomPanelFXRepository.remove(customPanelFX);
    }
}
