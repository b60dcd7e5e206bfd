/*
 * Keeps a key/value pair observable for a stored Property and switches its network behaviour
 * between an unsynced and a synced strategy. find resolves an instance from the FX cache, the
 * stored record, or the network event buffer. forcePull brings in the buffered network value when
 * it differs, and forcePush sends the current state through the synced strategy. Setters call
 * update, which goes through the strategy before the base class.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.domain.FX.repositoryFX.PropertyFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.PropertyStrategy;
import pro.alvetro.domain.FX.strategy.synced.SyncedPropertyStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedPropertyStrategy;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.SimpleObjectPropertyWithEquals;

public class PropertyFX extends ComponentDomainElementFX<Property> implements NetworkEnabled {

    /**
     * Starts unsynced; forceOffline and forceOnline swap in new strategy instances, and isSync
     * reads which one is current.
     */
    private PropertyStrategy strategy = new UnsyncedPropertyStrategy();

    private final SimpleStringProperty key;
    private final SimpleObjectProperty<Object> value;

    private PropertyStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(PropertyStrategy strategy) {
        this.strategy = strategy;
    }

    public String getKey() {
        return key.get();
    }

    public SimpleStringProperty keyProperty() {
        return key;
    }

    public void setKey(String key) {
        checkThread();
        this.key.set(key);
        update();
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the caller uses the result,
     * while getValue(Class) fails inside the cast itself.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value.get();
    }

    public <T> T getValue(Class<T> clazz) {
        return clazz.cast(getValue());
    }

    public SimpleObjectProperty<Object> valueProperty() {
        return value;
    }

    public void setValue(Object value) {
        checkThread();
        this.value.set(value);
        update();
    }

    public PropertyFX(Property property) {
        super(property);
        this.key = new SimpleStringProperty(property.getKey());
        this.value = new SimpleObjectPropertyWithEquals<>(property.getValue());
    }

    @Override
    protected void onAdd() {
    }

    /**
     * Copies both key and value from the stored record into the properties after the base class
     * update.
     */
    @Override
    protected void onUpdate(Property origin) {
        super.onUpdate(origin);
        key.set(origin.getKey());
        Object newValue = origin.getValue();
        value.set(newValue);
    }

    @Override
    protected void onUpdate() {
        Property inRepo = PropertyRepository.getById(this.getIdentifier());
        if (inRepo == null) {
            return;
        }
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {
    }

    @Override
    protected void refreshAllFX() {
        refreshFX();
    }

    /**
     * Goes through remove, so removal also passes the strategy and fires removedFX.
     */
    @Override
    protected void removeAllFX() {
        remove();
    }

    @Override
    protected Property getOrigin(Property origin) {
        final Property property = super.getOrigin(origin);
        property.setKey(getKey());
        property.setValue(ClonerManager.clone(getValue()));
        return property;
    }

    @Override
    public Property getOrigin() {
        Property property = new Property();
        property = getOrigin(property);
        return property;
    }

    /**
     * Last fallback takes the record from the event buffer and stores it. Adding in offline mode
     * keeps add from going through the synced strategy, and the result is left in synced mode.
     */
    public static PropertyFX find(long id) {
        PropertyFX inRepo = PropertyFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        Property property = PropertyRepository.getById(id);
        if (property != null) {
            PropertyFX propertyFX = new PropertyFX(property);
            PropertyFXRepository.add(propertyFX);
            return propertyFX;
        }
        property = EventTimeoutBuffer.getProperty(id);
        PropertyRepository.add(property);
        PropertyFX tmp = new PropertyFX(property);
        tmp.forceOffline();
        tmp.add();
        tmp.forceOnline();
        return tmp;
    }

    @Override
    public void add() {
        strategy.add(this);
        super.add();
        addedFX();
    }

    @Override
    public void update() {
        strategy.update(this);
        super.update();
    }

    /**
     * Strategy first, then the base class, then a view refresh.
     */
    @Override
    public void updateFromNetwork(Property property) {
        strategy.updateFromNetwork(property);
        super.updateFromNetwork(property);
        refreshFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        removedFX();
    }

    //Network enabled
    @Override
    public void forcePull() {
        forceOnline();

        Property origin = getOrigin();
        Property networkValue = EventTimeoutBuffer.getProperty(getIdentifier());
        if (!origin.contentEquals(networkValue)) {
            updateFromNetwork(networkValue);
        }
    }

    @Override
    public void forcePush() {
        forceOnline();
        update();
    }

    @Override
    public void forceOffline() {
        setStrategy(new UnsyncedPropertyStrategy());
    }

    @Override
    public void forceOnline() {
        setStrategy(new SyncedPropertyStrategy());
    }

    /**
     * Compares the exact class, so a subclass of SyncedPropertyStrategy would report false.
     */
    public boolean isSync() {
        return getStrategy().getClass() == SyncedPropertyStrategy.class;
    }
}
