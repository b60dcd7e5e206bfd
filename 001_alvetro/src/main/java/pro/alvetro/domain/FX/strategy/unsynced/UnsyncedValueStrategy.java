/*
 * Applies Value edits to ValueRepository with the origin object and registers or drops the FX
 * wrapper in ValueFXRepository on add and remove. Network updates do nothing.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.repositoryFX.ValueFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ValueStrategy;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.repository.ValueRepository;

public class UnsyncedValueStrategy implements ValueStrategy {
    @Override
    public void add(ValueFX valueFX) {
        ValueRepository.add(valueFX.getOrigin());
        ValueFXRepository.add(valueFX);
    }

    /**
     * The update goes to the data repository only, leaving the wrapper's FX entry as it is.
     */
    @Override
    public void update(ValueFX valueFX) {
        ValueRepository.update(valueFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Value origin) {
        // network updates are ignored
    }

    @Override
    public void remove(ValueFX valueFX) {
        ValueRepository.remove(valueFX.getOrigin());
        ValueFXRepository.remove(valueFX);
    }
}
