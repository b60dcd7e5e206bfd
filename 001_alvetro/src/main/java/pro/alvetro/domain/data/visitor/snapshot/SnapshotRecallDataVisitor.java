package pro.alvetro.domain.data.visitor.snapshot;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.annotations.Snapshottable;
import pro.alvetro.domain.data.annotations.SnapshottableMapIntegerToIntegerEntryGranularity;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.utils.ClonerManager;

/**
 * <p>
 * It is a visitor used to restore a snapshot on the simulation, therefore it is necessary for it to know the data of a snapshot
 * and also the scopeSet.
 * Using a snapshotData, therefore a snapshotKey, we can retrieve its corresponding ComponentDomainElement and start a
 * field-level update based on snapshotData.values and snapshotScopeSet.bools information.
 * </p>
 */
public class SnapshotRecallDataVisitor implements DomainVisitor {

    /**
     * The data of a snapshot that needs to be reset
     */
    private final SnapshotData data;

    /**
     * The data of a snapshot which has the purpose of being a reference with respect to the state of the simulation
     * elements to be modified.
     */
    private final SnapshotData baseData;

    /**
     * The scopeSet is useful for finding out which fields to restore
     */
    private final SnapshotScopeSet scopeSet;

    /**
     * @param data     The data of a snapshot from which the state of the simulation elements must be obtained
     * @param baseData The data of a snapshot which has the purpose of being a reference with respect to the state of the
     *                 simulation elements
     * @param scopeSet The scopeSet is useful for finding out which fields to restore
     */
    public SnapshotRecallDataVisitor(SnapshotData data, SnapshotData baseData, SnapshotScopeSet scopeSet) {
        this.data = data;
        this.baseData = baseData;
        this.scopeSet = scopeSet;
    }

    /**
     * Restores the snapshottable fields of the object, if both the snapshot data and the scopeSet contain its
     * snapshotKey. Errors are logged.
     *
     * @param object The ComponentDomainElement to recall
     */
    private void recall(ComponentDomainElement object) {
        String snapshotKey = object.computeSnapshotKey();
        // Elements without their snapshotKey in both data and scopeSet keep their current state;
        // the base data is not applied to them either.
        if (!containsKey(snapshotKey)) {
            return;
        }

        // Fields are set one by one, so an exception leaves the fields already set restored and
        // the rest, including all map entries, unchanged.
        try {
            recallSnapshottableFields(object, snapshotKey);
            recallSnapshottableMapEntryGranularityFields(object, snapshotKey);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Sets every @Snapshottable field of the object to a clone of the value in the snapshot data when the scopeSet
     * selects it, otherwise to a clone of the value in the base data, if there is one.
     *
     * @param object      The ComponentDomainElement to recall. Field-Level
     * @param snapshotKey The snapshotKey of the ComponentDomainElement
     */
    private void recallSnapshottableFields(ComponentDomainElement object, String snapshotKey) throws IllegalAccessException {
        @SuppressWarnings("unchecked")
        Class<? extends ComponentDomainElement> aClass =
                (Class<? extends ComponentDomainElement>) object.getClass();
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(aClass, Snapshottable.class);

        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            // A selected field takes the snapshot value. Any other field (unselected, or absent
            // from data or scopeSet) is reset to the base value when base data exists, otherwise
            // left as is.
            if (shouldBeRecalled(snapshotKey, fieldName)) {
                Object fieldValue = data.getValues().get(snapshotKey).get(fieldName);
                // The stored value goes through ClonerManager before being set, as it did on
                // store.
                Object clonedValue = ClonerManager.clone(fieldValue);
                field.set(object, clonedValue);
            } else if (baseData != null) {
                Object fieldValue = baseData.getValues().get(snapshotKey).get(fieldName);
                Object clonedValue = ClonerManager.clone(fieldValue);
                field.set(object, clonedValue);
            }
        }
    }

    /**
     * Same as the field-level recall for the fields annotated with
     * @SnapshottableMapIntegerToIntegerEntryGranularity, which must be HashMaps; each entry is stored under the
     * key fieldName_index and put back into the map.
     *
     * @param object      The ComponentDomainElement to recall. Entry-Level of granularity
     * @param snapshotKey The snapshotKey of the ComponentDomainElement
     */
    private void recallSnapshottableMapEntryGranularityFields(ComponentDomainElement object, String snapshotKey) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends ComponentDomainElement> aClass =
                (Class<? extends ComponentDomainElement>) object.getClass();
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(aClass, SnapshottableMapIntegerToIntegerEntryGranularity.class);

        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldObject = field.get(object);
            if (!(fieldObject instanceof HashMap<?, ?> hashMap)) {
                throw new ClassCastException(field.getName() + " is not a Map");
            }
            // The unchecked cast lets entries of any key and value type be put back; they are not
            // checked against the field's declared generics.
            @SuppressWarnings("unchecked")
            HashMap<Object, Object> map = (HashMap<Object, Object>) hashMap;

            // Indices follow the live map's size, not the stored count. The size is re-read each
            // pass, so a put adding a new key lets the loop go further. Example: live {1=4} with
            // stored field_0=(2,8) puts key 2, the size becomes 2, and field_1 is then read.
            for (int idx = 0; idx < map.size(); idx++) {
                String entryFieldName = fieldName + "_" + idx;
                // TODO mmm dobbiamo pensare cosa succede quando il numero di elementi aumenta...
                if (shouldBeRecalled(snapshotKey, entryFieldName)) {
                    Object fieldValue = data.getValues().get(snapshotKey).get(entryFieldName);
                    Object clonedValue = ClonerManager.clone(fieldValue);
                    if (clonedValue instanceof Map.Entry<?, ?> entry) {
                        // The entry's own key decides where it lands: put replaces the value of an
                        // existing key or adds a new one. Keys not in the snapshot are never
                        // removed.
                        map.put(entry.getKey(), entry.getValue());
                    } else {
                        throw new Exception("Tipo dato non riconosciuto! --> " + clonedValue.getClass());
                    }
                } else if (baseData != null) {
                    Object fieldValue = baseData.getValues().get(snapshotKey).get(entryFieldName);
                    Object clonedValue = ClonerManager.clone(fieldValue);
                    // Here a base value that is not a Map.Entry fails with a ClassCastException,
                    // which recall also catches and logs.
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) clonedValue;
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private boolean containsKey(String snapshotKey) {
        boolean dataContainsKey = data.getValues().containsKey(snapshotKey);
        boolean scopeSetContainsKey = scopeSet.getBools().containsKey(snapshotKey);
        return dataContainsKey && scopeSetContainsKey;
    }

    private boolean containsKeyAndField(String snapshotKey, String field) {
        if (!containsKey(snapshotKey)) {
            return false;
        }
        boolean dataContainsField = data.getValues().get(snapshotKey).containsKey(field);
        boolean scopeSetContainsField = scopeSet.getBools().get(snapshotKey).containsKey(field);
        return dataContainsField && scopeSetContainsField;
    }

    private boolean shouldBeRecalled(String snapshotKey, String field) {
        if (!containsKeyAndField(snapshotKey, field)) {
            return false;
        }
        // True restores from data; false leaves the field to the base-data branch.
        return scopeSet.getBools().get(snapshotKey).get(field);
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // The parent is recalled before its children, in the same order the store visitor used.
        recall(virtualDevice);
        for (Long id : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn channelTypeIn = ChannelTypeInRepository.getById(id);
            visit(channelTypeIn);
        }
        for (Long id : virtualDevice.getChannelTypeOutList()) {
            ChannelTypeOut channelTypeOut = ChannelTypeOutRepository.getById(id);
            visit(channelTypeOut);
        }
        for (Long id : virtualDevice.getValueList()) {
            Value value = ValueRepository.getById(id);
            // Values targeting "snapshot" are never recalled, matching the store visitor that
            // never saved them.
            if (Objects.equals(value.getTargetClass(), "snapshot")) {
                continue;
            }
            visit(value);
        }

        Long idDirectOut = virtualDevice.getDirectOutId();
        DirectOut directOut = DirectOutRepository.getById(idDirectOut);
        visit(directOut);

        for (Long id : virtualDevice.getPropertyMap().values()) {
            Property property = PropertyRepository.getById(id);
            visit(property);
        }
    }

    @Override
    public void visit(DirectOut directOut) {
        recall(directOut);
    }

    @Override
    public void visit(Value value) {
        recall(value);
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        recall(channelTypeIn);
        for (Long id : channelTypeIn.getChannelInList()) {
            ChannelIn channelIn = ChannelInRepository.getById(id);
            visit(channelIn);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        recall(channelIn);
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        recall(channelTypeOut);
        for (Long id : channelTypeOut.getChannelOutList()) {
            ChannelOut channelOut = ChannelOutRepository.getById(id);
            visit(channelOut);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        recall(channelOut);
    }

    @Override
    public void visit(Property property) {
        recall(property);
    }
}
