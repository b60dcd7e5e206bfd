/*
 * Adds steps on top of UnsyncedValueStrategy. After the parent's add or update, the origin Value
 * is passed to EventTimeoutBuffer. Network updates are written to ValueRepository once the parent
 * has run. remove only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedValueStrategy;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedValueStrategy extends UnsyncedValueStrategy {
    @Override
    public void add(ValueFX valueFX) {
        super.add(valueFX);
        EventTimeoutBuffer.setValue(valueFX.getOrigin());
    }

    @Override
    public void update(ValueFX valueFX) {
        super.update(valueFX);
        EventTimeoutBuffer.setValue(valueFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Value value) {
        super.updateFromNetwork(value);
        ValueRepository.update(value);
    }

    @Override
    public void remove(ValueFX valueFX) {
        super.remove(valueFX);
    }
}
