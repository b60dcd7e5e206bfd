/*
 * Wraps a Value, meaning a target class, ordinal and property name plus an arbitrary payload, as
 * an FX element whose add, update and remove go through a swappable ValueStrategy. The strategy is
 * UnsyncedValueStrategy until forceOnline installs SyncedValueStrategy, and forceOffline switches
 * it back. find resolves an id from the FX repository, then the data repository, then the event
 * timeout buffer. getOrigin builds a fresh Value from the current fields, and onUpdate copies the
 * other way. forcePull and forcePush both go online first.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.domain.FX.repositoryFX.ValueFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ValueStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedValueStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedValueStrategy;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.SimpleObjectPropertyWithEquals;
import pro.alvetro.domain.utils.ValueInterface;

public class ValueFX extends ComponentDomainElementFX<Value> implements NetworkEnabled, ValueInterface {

    /**
     * Only forceOnline and forceOffline replace this, and isSync tests its exact class.
     */
    private ValueStrategy strategy = new UnsyncedValueStrategy();

    private String targetClass;
    private int targetOrdinal;
    private String targetProperty;

    private SimpleObjectProperty<Object> value;

    public ValueFX(Value value) {
        super(value);

        targetClass = value.getTargetClass();
        targetOrdinal = value.getTargetOrdinal();
        targetProperty = value.getTargetProperty();
        this.value = new SimpleObjectPropertyWithEquals<>(value.getValue());
    }

    /**
     * Lookup order: the FX repository, then ValueRepository, where a hit is wrapped and registered
     * in ValueFXRepository, then the event buffer.
     */
    public static ValueFX find(long id) {
        ValueFX inRepo = ValueFXRepository.getById(id);
        if (inRepo != null) return inRepo;

        Value value = ValueRepository.getById(id);
        if (value != null) {
            ValueFX valueFX = new ValueFX(value);
            ValueFXRepository.add(valueFX);
            return valueFX;
        } else {
            // As a last resort the value comes from the event buffer and is stored in
            // ValueRepository, then added while offline so the add goes through the unsynced
            // strategy; the wrapper is returned online.
            value = EventTimeoutBuffer.getValue(id);
            ValueRepository.add(value);
            ValueFX tmp = new ValueFX(value);
            tmp.forceOffline();
            tmp.add();
            tmp.forceOnline();

            return tmp;
        }
    }

    // --------------------------------------------------------------------------

    private ValueStrategy getStrategy() {
        return strategy;
    }
    private void setStrategy(ValueStrategy strategy) {
        this.strategy = strategy;
    }

    // --------------------------------------------------------------------------

    @Override
    public String getTargetClass() {
        return targetClass;
    }
    @Override
    public int getTargetOrdinal() {
        return targetOrdinal;
    }
    @Override
    public String getTargetProperty() {
        return targetProperty;
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result; the Class
     * overload below fails at once through clazz.cast.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value.get();
    }
    public <T> T getValue(Class<T> clazz) {
        Object obj = getValue();
        return clazz.cast(obj);
    }
    /**
     * Thread check, then store, then update, which runs the strategy before the parent update.
     */
    public void setValue(Object value) {
        checkThread();
        this.value.set(value);
        update();
    }
    public SimpleObjectProperty<Object> valueProperty() {
        return value;
    }

    // --------------------------------------------------------------------------

    @Override
    protected void onAdd() {
    }
    @Override
    protected void onUpdate(Value origin) {
        super.onUpdate(origin);

        targetClass = origin.getTargetClass();
        targetOrdinal = origin.getTargetOrdinal();
        targetProperty = origin.getTargetProperty();
        value.set(origin.getValue());
    }
    @Override
    protected void onUpdate() {
        // Reloads by id from ValueRepository, and a missing entry leaves the current state
        // unchanged.
        Value inRepo = ValueRepository.getById(getIdentifier());
        if (inRepo == null) return;
        onUpdate(inRepo);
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
    protected Value getOrigin(Value origin) {
        Value property = super.getOrigin(origin);

        property.setTargetClass(getTargetClass());
        property.setTargetOrdinal(getTargetOrdinal());
        property.setTargetProperty(getTargetProperty());
        // The payload passes through ClonerManager.clone before it is stored in the returned
        // Value.
        property.setValue(ClonerManager.clone(getValue()));

        return property;
    }
    @Override
    public Value getOrigin() {
        Value property = new Value();
        property = getOrigin(property);

        return property;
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
    public void updateFromNetwork(Value value) {
        // Strategy first, then parent handling, then a refresh of the FX side.
        strategy.updateFromNetwork(value);
        super.updateFromNetwork(value);

        refreshFX();
    }
    @Override
    public void remove() {
        strategy.remove(this);
        removedFX();
    }

    @Override
    public void forcePull() {
        forceOnline();

        Value origin = getOrigin();
        Value networkValue = EventTimeoutBuffer.getValue(getIdentifier());
        // The network value is applied only when its content differs from the current origin, but
        // the switch to synced happens either way.
        if(!origin.contentEquals(networkValue))
            updateFromNetwork(networkValue);
    }
    @Override
    public void forcePush() {
        forceOnline();
        update();
    }

    @Override
    public void forceOffline() {
        setStrategy(new UnsyncedValueStrategy());
    }
    @Override
    public void forceOnline() {
        setStrategy(new SyncedValueStrategy());
    }

    public boolean isSync() {
        // Exact class comparison, so a subclass of SyncedValueStrategy would count as not synced.
        return getStrategy().getClass() == SyncedValueStrategy.class;
    }

    public String computeSnapshotKey() {
        // For example, target class Channel, ordinal 3 and property mute give
        // "Value_Channel_3_mute".
        return Value.class.getSimpleName() +
                "_" + getTargetClass() +
                "_" + getTargetOrdinal() +
                "_" + getTargetProperty();
    }

    public boolean isStatus() {
        // A leading underscore in the property name marks a status value; a null targetProperty
        // would throw a NullPointerException here.
        return targetProperty.startsWith("_");
    }
}
