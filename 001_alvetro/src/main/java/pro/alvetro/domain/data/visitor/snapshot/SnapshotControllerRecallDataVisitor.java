/*
 * Restores a virtual device and its elements from a SnapshotData, limited to the fields a
 * SnapshotScopeSet flags true. After setVirtualDeviceId, visit() loads the device from
 * EventTimeoutBuffer and walks it and its children in the build visitors' order. Each visit calls
 * recall, which writes differing snapshot values back into the object by reflection, then hands
 * the object to EventTimeoutBuffer at UpdateLevel.SNAPSHOT if anything was restored.
 * shouldBeRecalled is the single gate: it consults the scope set, records the snapshot key in
 * modValues and raises recalledObj. Callers read modValues afterwards to learn which elements
 * changed.
 */
package pro.alvetro.domain.data.visitor.snapshot;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListSet;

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
import pro.alvetro.domain.data.UpdateLevel;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.annotations.Snapshottable;
import pro.alvetro.domain.data.annotations.SnapshottableMapIntegerToIntegerEntryGranularity;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;

public class SnapshotControllerRecallDataVisitor implements DomainVisitor {
    private final SnapshotData data;
    private final SnapshotScopeSet scopeSet;
    /**
     * Defaults to 0 until setVirtualDeviceId is called; visit() reads it.
     */
    private long virtualDeviceId;
    /**
     * shouldBeRecalled sets this flag and each recall resets it first, so it reflects only the
     * most recently recalled element; each visit method must read it right after its own recall,
     * before visiting children.
     */
    private boolean recalledObj;
    /**
     * Sorted, duplicate-free set of snapshot keys that had at least one field restored; it grows
     * across visits and is never cleared here.
     */
    private final ConcurrentSkipListSet<String> modValues = new ConcurrentSkipListSet<>();

    public ConcurrentSkipListSet<String> getModValues() {
        return modValues;
    }

    public SnapshotControllerRecallDataVisitor(SnapshotData data, SnapshotScopeSet scopeSet) {
        this.data = data;
        this.scopeSet = scopeSet;
    }

    public void setVirtualDeviceId(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
    }

    /**
     * setVirtualDeviceId must be called first; the device comes from EventTimeoutBuffer, not from
     * the repositories the build visitors use.
     */
    @Override
    public void visit() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        visit(virtualDevice);
    }

    /**
     * Elements whose key is absent from either the data or the scope set are left untouched; an
     * exception from either pass is logged and aborts the rest of that element, and fields already
     * set keep their new values.
     */
    private void recall(ComponentDomainElement object) {
        recalledObj = false;
        String snapshotKey = object.computeSnapshotKey();
        if (!containsKey(snapshotKey)) {
            return;
        }

        try {
            recallSnapshottableFields(object, snapshotKey);
            recallSnapshottableMapEntryGranularityFields(object, snapshotKey);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void recallSnapshottableFields(ComponentDomainElement object, String snapshotKey) throws IllegalAccessException {

        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(
                object.getClass(),
                Snapshottable.class
        );

        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();

            Map<String, Map<String, Object>> values = data.getValues();
            Map<String, Object> stringObjectMap = values.get(snapshotKey);
            // recall already checked the key, so stringObjectMap is non-null; a field missing from
            // the snapshot reads as null.
            Object fieldValue = stringObjectMap.get(fieldName);

            // checks stored value for fieldName snapshot and current object value
            Object currentValue = field.get(object);
            // Equal values are skipped before the scope check, so unchanged fields never mark the
            // element as modified.
            if (!Objects.equals(fieldValue, currentValue)) {
                if (!shouldBeRecalled(snapshotKey, fieldName)) {
                    continue;
                }
                // The field receives the result of ClonerManager.clone rather than the snapshot's
                // own object.
                Object clonedValue = ClonerManager.clone(fieldValue);
                field.set(object, clonedValue);
            }
        }
    }

    private void recallSnapshottableMapEntryGranularityFields(ComponentDomainElement object, String snapshotKey) throws Exception {
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(
                object.getClass(),
                SnapshottableMapIntegerToIntegerEntryGranularity.class
        );

        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();

            Object fieldObject = field.get(object);
            // This pass requires a HashMap, while the data visitor accepts any Map.
            if (!(fieldObject instanceof HashMap)) {
                throw new ClassCastException(field.getName() + " is not a Map");
            }
            @SuppressWarnings("unchecked")
            HashMap<Object, Object> map = (HashMap<Object, Object>) fieldObject;

            // Indices run from 0 to the current size minus one, so snapshot entries beyond the
            // current size are not visited; map.get(idx) looks up the live value under the Integer
            // key equal to the index.
            for (int idx = 0; idx < map.size(); ++idx) {
                String entryFieldName = fieldName + "_" + idx;
                Object fieldValue = data.getValues().get(snapshotKey).get(entryFieldName);
                Object currentValue = map.get(idx);
                // Example: gains = {0=3, 1=8} and gains_1 stores entry (1,5); at idx 1 the current
                // 8 differs from 5, and if the scope flags gains_1 true the entry is cloned and
                // put, giving {0=3, 1=5}.
                if (fieldValue instanceof Map.Entry) {
                    Map.Entry<?, ?> snapshotEntry = (Map.Entry<?, ?>) fieldValue;
                    Object snapshotValue = snapshotEntry.getValue();

                    if (!Objects.equals(currentValue, snapshotValue)) {
                        if (!shouldBeRecalled(snapshotKey, entryFieldName)) {
                            continue;
                        }
                        Object clonedValue = ClonerManager.clone(fieldValue);
                        if (!(clonedValue instanceof Map.Entry)) {
                            throw new Exception("! (clonedValue instanceof Map.Entry) --> " + clonedValue.getClass());
                        }
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) clonedValue;
                        // The write uses the stored entry's own key, not idx.
                        map.put(entry.getKey(), entry.getValue());
                    }
                } else {
                    if (fieldValue != null) {
                        // A stored value that is neither null nor a Map.Entry throws, and recall
                        // logs it.
                        throw new Exception("! (fieldValue instanceof Map.Entry) --> " + fieldValue.getClass());
                    }
                    else if (currentValue != null) {
                        if (!shouldBeRecalled(snapshotKey, entryFieldName)) {
                            continue;
                        }
                        Object clonedValue = ClonerManager.clone(fieldValue);
                        if (!(clonedValue instanceof Map.Entry)) {
                            throw new Exception("! (clonedValue instanceof Map.Entry) --> " + clonedValue.getClass());
                        }
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) clonedValue;
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Returns true only when both the data and the scope set hold the key.
     */
    private boolean containsKey(String snapshotKey) {
        boolean dataContainsKey = data.getValues().containsKey(snapshotKey);
        boolean scopeSetContainsKey = scopeSet.getBools().containsKey(snapshotKey);
        return dataContainsKey && scopeSetContainsKey;
    }

    private boolean containsKeyAndField(String snapshotKey, String field) {
        if (!containsKey(snapshotKey)) {
            return false;
        }
        // The field must be present in both maps; if either lacks it, there is no recall.
        boolean dataContainsField = data.getValues().get(snapshotKey).containsKey(field);
        boolean scopeSetContainsField = scopeSet.getBools().get(snapshotKey).containsKey(field);
        return dataContainsField && scopeSetContainsField;
    }

    /**
     * Returns the scope flag for the field; on true it also records the key in modValues and
     * raises recalledObj.
     */
    private boolean shouldBeRecalled(String snapshotKey, String field) {
        if (!containsKeyAndField(snapshotKey, field)) {
            return false;
        }
        Boolean inScopeSet = scopeSet.getBools().get(snapshotKey).get(field);
        if (inScopeSet) {
            modValues.add(snapshotKey);
        }
        recalledObj = (recalledObj || inScopeSet);
        return inScopeSet;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        recall(virtualDevice);
        // The device is written back before its children are visited, because each child's recall
        // resets recalledObj.
        if (recalledObj) {
            EventTimeoutBuffer.setVirtualDevice(virtualDevice, UpdateLevel.SNAPSHOT);
        }

        for (Long id : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(id);
            this.visit(channelTypeIn);
        }

        for (Long id : virtualDevice.getChannelTypeOutList()) {
            ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(id);
            this.visit(channelTypeOut);
        }

        for (Long id : virtualDevice.getValueList()) {
            Value value = EventTimeoutBuffer.getValue(id);
            // Values with target class "snapshot" are not restored, mirroring the build visitors.
            if (Objects.equals(value.getTargetClass(), "snapshot")) continue;
            this.visit(value);        }

        Long idDirectOut = virtualDevice.getDirectOutId();
        
        DirectOut directOut = EventTimeoutBuffer.getDirectOut(idDirectOut);
        this.visit(directOut);
        
        // Properties are fetched by the ids held as the property map's values.
        for (Long id : virtualDevice.getPropertyMap().values()) {
            Property property = EventTimeoutBuffer.getProperty(id);
            this.visit(property);
        }
    }
    
    @Override
    public void visit(DirectOut directOut) {
        recall(directOut);
        if (recalledObj) {
            EventTimeoutBuffer.setDirectOut(directOut, UpdateLevel.SNAPSHOT);
        }
    }

    @Override
    public void visit(Value value) {
        recall(value);
        if (recalledObj) {
            EventTimeoutBuffer.setValue(value, UpdateLevel.SNAPSHOT);
        }
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        recall(channelTypeIn);
        // Each element type is written back through its own EventTimeoutBuffer setter, and only
        // when one of its fields was restored.
        if (recalledObj) {
            EventTimeoutBuffer.setChannelTypeIn(channelTypeIn, UpdateLevel.SNAPSHOT);
        }

        for (Long id : channelTypeIn.getChannelInList()) {
            ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(id);
            this.visit(channelIn);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        recall(channelIn);
        if (recalledObj) {
            EventTimeoutBuffer.setChannelIn(channelIn, UpdateLevel.SNAPSHOT);
        }
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        recall(channelTypeOut);
        if (recalledObj) {
            EventTimeoutBuffer.setChannelTypeOut(channelTypeOut, UpdateLevel.SNAPSHOT);
        }

        for (Long id : channelTypeOut.getChannelOutList()) {
            ChannelOut channelOut = EventTimeoutBuffer.getChannelOut(id);
            this.visit(channelOut);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        recall(channelOut);
        if (recalledObj) {
            EventTimeoutBuffer.setChannelOut(channelOut, UpdateLevel.SNAPSHOT);
        }
    }

    @Override
    public void visit(Property property) {
        recall(property);
        if (recalledObj) {
            EventTimeoutBuffer.setProperty(property, UpdateLevel.SNAPSHOT);
        }
    }

}
