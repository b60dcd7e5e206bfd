/*
 * Wraps one replicated group/key/value record in a JavaFX-observable object whose add, update,
 * remove and network updates are routed through a swappable strategy. The strategy is synced by
 * default, switches to unsynced after forceOffline and back after forceOnline. The static find
 * looks an identifier up in three places in turn: the FX repository, then the data repository,
 * then the event timeout buffer, seeding the buffer from a caller's default when one is given. A
 * record found only in the buffer is persisted, and its wrapper is added while offline before
 * being switched online.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import org.apache.commons.lang3.NotImplementedException;

import pro.alvetro.domain.FX.repositoryFX.ReplicatedValueFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ReplicatedValueStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedReplicatedValueStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedReplicatedValueStrategy;
import pro.alvetro.domain.data.ReplicatedValue;
import pro.alvetro.domain.data.UpdateLevel;
import pro.alvetro.domain.data.repository.ReplicatedValueRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.SimpleObjectPropertyWithEquals;

public class ReplicatedValueFX extends LocalDomainElementFX<ReplicatedValue> implements NetworkEnabled {

    private ReplicatedValueStrategy strategy;

    private String group;
    private String key;
    private SimpleObjectProperty<Object> value;

    /**
     * Copies group, key and value from the record and starts in the synced strategy; it registers
     * nothing, so registration is left to find or to the caller.
     */
    public ReplicatedValueFX(ReplicatedValue x) {
        // Defaults
        strategy = new SyncedReplicatedValueStrategy();
        // Values
        this.group = x.getGroup();
        this.key = x.getKey();
        this.value = new SimpleObjectPropertyWithEquals<>(x.getValue());
    }

    public static ReplicatedValueFX find(String identifier) {
        return find(identifier, null);
    }

    /**
     * Synchronized on the class, so two threads cannot both miss the repositories for the same
     * identifier and each build a separate wrapper.
     */
    public synchronized static ReplicatedValueFX find(String identifier, ReplicatedValue defaultValue) {
        // Check in FXRepository
        ReplicatedValueFX tmp = ReplicatedValueFXRepository.getById(identifier);
        if (tmp != null)
            return tmp;

        // Check in Repository
        ReplicatedValue tmpd = ReplicatedValueRepository.getById(identifier);
        if (tmpd != null) {
            tmp = new ReplicatedValueFX(tmpd);
            ReplicatedValueFXRepository.add(tmp);
            return tmp;
        }

        // Check in Buffer
        tmpd = EventTimeoutBuffer.getReplicatedValue(identifier);
        // With nothing buffered and no default, the result is null; with a default, it is written
        // to the buffer at GUI level and read back, so the buffered instance rather than the
        // caller's object is what gets persisted.
        if (tmpd == null) {
            if (defaultValue == null)
                return null;
            // Force value in Buffer
            EventTimeoutBuffer.setReplicatedValue(defaultValue, UpdateLevel.GUI);
            tmpd = EventTimeoutBuffer.getReplicatedValue(identifier);
        }

        // If found, persist
        ReplicatedValueRepository.add(tmpd);

        // Create FX Equivalent
        tmp = new ReplicatedValueFX(tmpd);
        // Adding under the unsynced strategy keeps the registration out of the synced path; the
        // wrapper is returned in synced mode.
        tmp.forceOffline();
        tmp.add();
        tmp.forceOnline();
        return tmp;
    }

    private ReplicatedValueStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(ReplicatedValueStrategy strategy) {
        this.strategy = strategy;
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value.get();
    }

    public void setValue(Object value) {
        // The equality check makes setting the same value a no-op, so update and its strategy call
        // run only on a real change.
        checkThread();
        if (Objects.equals(this.value.get(), value))
            return;

        this.value.set(value);
        update();
    }

    public SimpleObjectProperty<Object> valueProperty() {
        return value;
    }

    @Override
    protected void onAdd() {}

    /**
     * Group and key are overwritten too, so getStringIdentifier can change after this call.
     */
    @Override
    protected void onUpdate(ReplicatedValue x) {
        super.onUpdate(x);
        this.group = x.getGroup();
        this.key = x.getKey();
        this.value.set(x.getValue());
    }

    @Override
    protected void onUpdate() {
        // Re-reads the record by the current identifier and does nothing when the repository no
        // longer holds it.
        ReplicatedValue tmp = ReplicatedValueRepository.getById(getStringIdentifier());
        if (tmp == null)
            return;
        onUpdate(tmp);
    }

    @Override
    protected void onRemove() {
    }

    @Override
    protected void refreshAllFX() {
        refreshFX();
    }

    @Override
    protected void removeAllFX() {
        remove();
    }

    @Override
    protected ReplicatedValue getOrigin(ReplicatedValue replicatedValue) {
        replicatedValue = super.getOrigin(replicatedValue);
        replicatedValue.setGroup(getGroup());
        replicatedValue.setKey(getKey());
        // The value is passed through ClonerManager.clone before it goes into the record, rather
        // than the property's own object being handed over.
        replicatedValue.setValue(ClonerManager.clone(getValue()));
        return replicatedValue;
    }

    @Override
    public ReplicatedValue getOrigin() {
        return getOrigin(new ReplicatedValue());
    }

    @Override
    public void add() {
        strategy.add(this);
        addedFX();
    }

    @Override
    public void update() {
        strategy.update(this);
        super.update();
    }

    @Override
    public void updateFromNetwork(ReplicatedValue newValue) {
        strategy.updateFromNetwork(newValue);
        refreshFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        removedFX();
    }

    @Override
    public void forcePull() {
        // Pull
        this.forceOnline();
        // Switches online first, then applies the buffered copy only when its content differs from
        // a fresh snapshot of this wrapper.
        ReplicatedValue tmp = getOrigin();
        ReplicatedValue tmpBuffer = EventTimeoutBuffer.getReplicatedValue(getStringIdentifier());
        if (!tmp.contentEquals(tmpBuffer))
            updateFromNetwork(tmpBuffer);
    }

    @Override
    public void forcePush() {
        throw new NotImplementedException("Push not implemented for " + this.getClass().getSimpleName());
    }

    @Override
    public void forceOffline() {
        setStrategy(new UnsyncedReplicatedValueStrategy());
    }

    @Override
    public void forceOnline() {
        setStrategy(new SyncedReplicatedValueStrategy());
    }

    public boolean isSync() {
        // Compares the exact class, so only a SyncedReplicatedValueStrategy instance counts as
        // synced.
        return getStrategy().getClass() == SyncedReplicatedValueStrategy.class;
    }

    public String getStringIdentifier() {
        // Example: group "audio" and key "gain" give "audio_gain", the same form find expects as
        // its identifier.
        return group + "_" + key;
    }

    /**
     * Builds an unpersisted record, suitable as the default passed to find.
     */
    public static ReplicatedValue buildDefault(String group, String key, Object value) {
        // Create ReplicatedValue
        ReplicatedValue tmpdv = new ReplicatedValue();
        tmpdv.setGroup(group);
        tmpdv.setKey(key);
        tmpdv.setValue(value);
        return tmpdv;
    }
}
