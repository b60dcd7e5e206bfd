/*
 * Presents one snapshot slot of a VirtualDeviceFX as read-only JavaFX properties, each bound to a
 * ValueFX taken from the device's values map. Reads go through the bound wrappers. Setters write
 * to the underlying ValueFX, and the new value reaches the wrapper through the binding. reset,
 * forcePush, forcePull and forceOffline fan out to the per-field ValueFX objects, so this class
 * holds no snapshot state of its own beyond its ordinal.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.factory.SnapshotValueConfiguration;

public class SnapshotFX {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int ordinal;
    /**
     * Each wrapper is bound in the constructor, so it must never be set directly; JavaFX throws
     * when a bound property is set.
     */
    private final ReadOnlyIntegerWrapper position;
    private final ReadOnlyBooleanWrapper valid;
    private final ReadOnlyStringWrapper name, description, author;
    private final ReadOnlyBooleanWrapper locked;
    private final ReadOnlyObjectWrapper<SnapshotScopeSet> scope;
    private final ReadOnlyObjectWrapper<SnapshotData> data;
    private final ReadOnlyLongWrapper creationTimestamp;
    private final ReadOnlyBooleanWrapper compliant;

    /**
     * Backing values for the wrappers, fetched once from the device map; they are the only place a
     * new value can be written.
     */
    private final ValueFX positionValue;
    private final ValueFX validValue;
    private final ValueFX nameValue, descriptionValue, authorValue;
    private final ValueFX lockedValue;
    private final ValueFX scopeValue;
    private final ValueFX dataValue;
    private final ValueFX creationTimestampValue;
    private final ValueFX compliantValue;

    /**
     * Preconditions: the device's values map holds "snapshot" as a List whose element at
     * snapshotIdx is a Map from field name to ValueFX. It must contain position, valid, name,
     * description, author, locked, scope, data, creationTimestamp and compliant. A wrong shape
     * fails on the unchecked casts or the list index. A missing key leaves a null ValueFX that
     * fails when its valueProperty is bound.
     */
    @SuppressWarnings("unchecked")
    SnapshotFX(VirtualDeviceFX virtualDeviceFX, int snapshotIdx) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The ordinal is the fixed list index of this slot, unlike position, which is a bound
        // value that can change.
        this.ordinal = snapshotIdx;

        Map<String, ValueFX> values = (Map<String, ValueFX>) ((List<?>) virtualDeviceFX.getValuesMap().get("snapshot")).get(snapshotIdx);
        positionValue = values.get("position");
        validValue = values.get("valid");
        nameValue = values.get("name");
        descriptionValue = values.get("description");
        authorValue = values.get("author");
        lockedValue = values.get("locked");
        scopeValue = values.get("scope");
        dataValue = values.get("data");
        creationTimestampValue = values.get("creationTimestamp");
        compliantValue = values.get("compliant");

        position = new ReadOnlyIntegerWrapper();
        // Every binding except creationTimestamp casts the raw value, so the ValueFX is expected
        // to hold the matching type.
        position.bind(Bindings.createIntegerBinding(() -> (Integer) positionValue.getValue(),
                positionValue.valueProperty()));
        valid = new ReadOnlyBooleanWrapper();
        valid.bind(Bindings.createBooleanBinding(() -> (Boolean) validValue.getValue(),
                validValue.valueProperty()));
        name = new ReadOnlyStringWrapper();
        name.bind(Bindings.createStringBinding(() -> (String) nameValue.getValue(),
                nameValue.valueProperty()));
        description = new ReadOnlyStringWrapper();
        description.bind(Bindings.createStringBinding(() -> (String) descriptionValue.getValue(),
                descriptionValue.valueProperty()));
        author = new ReadOnlyStringWrapper();
        author.bind(Bindings.createStringBinding(() -> (String) authorValue.getValue(),
                authorValue.valueProperty()));
        locked = new ReadOnlyBooleanWrapper();
        locked.bind(Bindings.createBooleanBinding(() -> (Boolean) lockedValue.getValue(),
                lockedValue.valueProperty()));
        scope = new ReadOnlyObjectWrapper<>();
        scope.bind(Bindings.createObjectBinding(() -> (SnapshotScopeSet) scopeValue.getValue(),
                scopeValue.valueProperty()));
        data = new ReadOnlyObjectWrapper<>();
        data.bind(Bindings.createObjectBinding(() -> (SnapshotData) dataValue.getValue(),
                dataValue.valueProperty()));
        creationTimestamp = new ReadOnlyLongWrapper();
        // Tolerates a non-Long value: null, or an Integer such as 5, yields 0L instead of a cast
        // failure.
        creationTimestamp.bind(Bindings.createLongBinding(() -> {
                    Object tmp = creationTimestampValue.getValue();
                    if (!(tmp instanceof Long))
                        tmp = 0L;
                    return (Long) tmp;
                },
                creationTimestampValue.valueProperty()));
        compliant = new ReadOnlyBooleanWrapper();
        compliant.bind(Bindings.createBooleanBinding(() -> (Boolean) compliantValue.getValue(),
                compliantValue.valueProperty()));
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public long getCreationTimestamp() {
        return creationTimestamp.get();
    }

    public void setCreationTimestamp(long creationTimestamp) {
        // Writes through the ValueFX, so getCreationTimestamp reflects the new value only once the
        // binding recomputes from valueProperty.
        this.creationTimestampValue.setValue(creationTimestamp);
    }

    public boolean isValid() {
        return valid.get();
    }

    public void setValid(boolean valid) {
        this.validValue.setValue(valid);
    }

    public ReadOnlyBooleanProperty validProperty() {
        return valid.getReadOnlyProperty();
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.nameValue.setValue(name);
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    public String getDescription() {
        return description.get();
    }

    public void setDescription(String description) {
        this.descriptionValue.setValue(description);
    }

    public ReadOnlyStringProperty descriptionProperty() {
        return description.getReadOnlyProperty();
    }

    public String getAuthor() {
        return author.get();
    }

    public void setAuthor(String author) {
        this.authorValue.setValue(author);
    }

    public ReadOnlyStringProperty authorProperty() {
        return author.getReadOnlyProperty();
    }

    public boolean isLocked() {
        return locked.get();
    }

    public ReadOnlyBooleanProperty lockedProperty() {
        return locked.getReadOnlyProperty();
    }

    public void setLocked(boolean locked) {
        this.lockedValue.setValue(locked);
    }

    public SnapshotScopeSet getScopeSet() {
        return scope.get();
    }

    public void setScopeSet(SnapshotScopeSet snapshotScopeSet) {
        this.scopeValue.setValue(snapshotScopeSet);
    }

    public ReadOnlyObjectProperty<SnapshotScopeSet> scopeSetProperty() {
        return scope.getReadOnlyProperty();
    }

    public SnapshotData getData() {
        return data.get();
    }

    public void setData(SnapshotData data) {
        this.dataValue.setValue(data);
    }

    public ReadOnlyObjectProperty<SnapshotData> dataProperty() {
        return data.getReadOnlyProperty();
    }

    /**
     * Returns the wrapper itself rather than a read-only view as the other accessors do; it is
     * bound, so change the position through setPosition, since calling set on it throws.
     */
    public SimpleIntegerProperty positionProperty() {
        return position;
    }

    public int getPosition() {
        return position.get();
    }

    public void setPosition(int position) {
        this.positionValue.setValue(position);
    }

    /**
     * There is no setter; compliance changes only through its ValueFX, for example by reset or
     * forcePull.
     */
    public boolean isCompliant() {
        return compliant.get();
    }

    public ReadOnlyBooleanProperty compliantProperty() {
        return compliant.getReadOnlyProperty();
    }

    /**
     * Restores every field to its configured default, with the three text fields cleared to empty
     * strings. Each write is a separate ValueFX change, so listeners may see a mix of old and
     * reset values between steps.
     */
    public void reset() {
        validValue.setValue(SnapshotValueConfiguration.PROPERTY_VALID_DEFAULT);
        nameValue.setValue("");
        descriptionValue.setValue("");
        authorValue.setValue("");
        lockedValue.setValue(SnapshotValueConfiguration.PROPERTY_LOCKED_DEFAULT);
        scopeValue.setValue(SnapshotValueConfiguration.PROPERTY_SCOPE_DEFAULT);
        dataValue.setValue(SnapshotValueConfiguration.PROPERTY_DATA_DEFAULT);
        positionValue.setValue(SnapshotValueConfiguration.PROPERTY_POSITION_DEFAULT);
        creationTimestampValue.setValue(SnapshotValueConfiguration.PROPERTY_CREATIONTIMESTAMP_DEFAULT);
        compliantValue.setValue(SnapshotValueConfiguration.PROPERTY_COMPLIANT_DEFAULT);
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * Pushes nine of the ten values; compliantValue is not included here.
     */
    public void forcePush() {
        positionValue.forcePush();
        nameValue.forcePush();
        descriptionValue.forcePush();
        authorValue.forcePush();
        lockedValue.forcePush();
        scopeValue.forcePush();
        dataValue.forcePush();
        creationTimestampValue.forcePush();
        validValue.forcePush();
    }

    /**
     * Pulls all ten values, starting with position, so each bound property refreshes from whatever
     * its ValueFX receives.
     */
    public void forcePull() {
        positionValue.forcePull();
        validValue.forcePull();
        nameValue.forcePull();
        descriptionValue.forcePull();
        authorValue.forcePull();
        lockedValue.forcePull();
        scopeValue.forcePull();
        dataValue.forcePull();
        creationTimestampValue.forcePull();
        compliantValue.forcePull();
    }

    /**
     * Switches all ten backing values offline; a later forcePull on a ValueFX is one way to bring
     * it back online.
     */
    public void forceOffline() {
        positionValue.forceOffline();
        validValue.forceOffline();
        nameValue.forceOffline();
        descriptionValue.forceOffline();
        authorValue.forceOffline();
        lockedValue.forceOffline();
        scopeValue.forceOffline();
        dataValue.forceOffline();
        creationTimestampValue.forceOffline();
        compliantValue.forceOffline();
    }

    public Long getVirtualDeviceIdentifier() {
        // Delegates to the owning device, so every snapshot of a device reports the same
        // identifier.
        return virtualDeviceFX.getIdentifier();
    }
}
