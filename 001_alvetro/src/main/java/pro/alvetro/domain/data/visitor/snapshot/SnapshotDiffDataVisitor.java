package pro.alvetro.domain.data.visitor.snapshot;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
 * It is a visitor used to track the difference between the data of a snapshot and a base snapshot,
 * therefore it is necessary for it to know the data of a snapshot and also the scopeSet.
 * Using a snapshotData, therefore a snapshotKey, persistent simulation components are identified and their
 * field-level value information stored in SnapshotData.values is compared.
 * </p>
 */
public class SnapshotDiffDataVisitor implements DomainVisitor {

    /**
     * The data of a snapshot from which the state of the simulation elements must be obtained
     */
    private final SnapshotData data;

    /**
     * The data of a snapshot which has the purpose of being a reference with respect to the state of the simulation elements.
     */
    private final SnapshotData baseData;

    /**
     * The scopeSet is useful for finding out which fields to compare.
     */
    private final SnapshotScopeSet scopeSet;

    /**
     * The list of differences
     */
    private final List<String> diff = new ArrayList<>();

    /**
     * @return The list of differences
     */
    public List<String> getDiff() {
        // The list is returned as is and keeps growing over every visit on this instance, in
        // traversal order; duplicates are not removed.
        return diff;
    }

    /**
     * @param data     The data of a snapshot from which the state of the simulation elements must be obtained
     * @param baseData The data of a snapshot which has the purpose of being a reference with respect to the state of the
     *                 simulation elements
     * @param scopeSet The scopeSet is useful for finding out which fields to compare
     */
    public SnapshotDiffDataVisitor(SnapshotData data, SnapshotData baseData, SnapshotScopeSet scopeSet) {
        this.data = data;
        this.baseData = baseData;
        this.scopeSet = scopeSet;
    }

    /**
     * Compares the snapshottable fields of the object, if both the snapshot data and the scopeSet contain its
     * snapshotKey. Errors are logged.
     *
     * @param object The ComponentDomainElement to compare
     */
    private void recall(ComponentDomainElement object) {
        String snapshotKey = object.computeSnapshotKey();
        // Elements missing from either the snapshot data or the scopeSet add nothing to the diff,
        // even if the base data holds them.
        if (!containsKey(snapshotKey)) {
            return;
        }

        // Field-level entries come before entry-level ones. An exception in the first pass is
        // logged and skips the map pass for this element, but the traversal goes on with the next
        // element.
        try {
            recallSnapshottableFields(object, snapshotKey);
            recallSnapshottableMapEntryGranularityFields(object, snapshotKey);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Adds to the diff every @Snapshottable field of the object whose value differs between the snapshot data
     * and the base data. For a Value the target class, ordinal and property are added too.
     *
     * @param object      The ComponentDomainElement to compare. Field-Level
     * @param snapshotKey The snapshotKey of the ComponentDomainElement
     * @throws IllegalAccessException if a field cannot be accessed
     */
    private void recallSnapshottableFields(ComponentDomainElement object, String snapshotKey) throws IllegalAccessException {
        @SuppressWarnings("unchecked")
        Class<? extends ComponentDomainElement> aClass =
                (Class<? extends ComponentDomainElement>) object.getClass();
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(aClass, Snapshottable.class);

        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            // A selected field is reported only when it differs from the base data. An unselected
            // field falls through to the plain comparison below, so it is reported too when it
            // differs.
            if (shouldBeRecalled(snapshotKey, fieldName)) {
                // Value lines carry target class, ordinal and property so lines from different
                // Values can be told apart. The exact class is compared, so a subclass of Value
                // gets the plain form.
                if (aClass.equals(Value.class)) {
                    Value valueObj = (Value) object;
                    diff.add(snapshotKey + " - " + fieldName + " (" + valueObj.getTargetClass() + " " + valueObj.getTargetOrdinal() + " " + valueObj.getTargetProperty() + ")");
                } else {
                    diff.add(snapshotKey + " - " + fieldName);
                }
            } else if (baseData != null) {
                // Reached with no recall flag, a false flag, or equal values. Objects.equals
                // treats two nulls as equal, so a field null on both sides is not reported.
                boolean equals = Objects.equals(baseData.getValues().get(snapshotKey).get(fieldName), data.getValues().get(snapshotKey).get(fieldName));
                if (!equals) {
                    if (aClass.equals(Value.class)) {
                        Value valueObj = (Value) object;
                        diff.add(snapshotKey + " - " + fieldName + " (" + valueObj.getTargetClass() + " " + valueObj.getTargetOrdinal() + " " + valueObj.getTargetProperty() + ")");
                    } else {
                        diff.add(snapshotKey + " - " + fieldName);
                    }
                }
            }
        }
    }

    /**
     * Same as the field-level comparison for the fields annotated with
     * @SnapshottableMapIntegerToIntegerEntryGranularity, which must be HashMaps; each entry is stored under the
     * key fieldName_index.
     *
     * @param object      The ComponentDomainElement to compare. Entry-Level of granularity
     * @param snapshotKey The snapshotKey of the ComponentDomainElement
     * @throws Exception if a field is not a HashMap or a stored entry has an unknown type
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
            // Only a HashMap qualifies here. Any other Map, or null, ends the remaining map fields
            // of this element through recall's catch.
            if (!(fieldObject instanceof HashMap<?, ?> map)) {
                throw new ClassCastException(field.getName() + " is not a Map");
            }

            // Indices run from 0 to the live map's current size minus one, so stored entries past
            // that size are never compared. Example: a live map of 2 entries checks field_0 and
            // field_1 even if the snapshot stored field_0 to field_3.
            for (int idx = 0; idx < map.size(); idx++) {
                String entryFieldName = fieldName + "_" + idx;
                if (shouldBeRecalled(snapshotKey, entryFieldName)) {
                    Object fieldValue = data.getValues().get(snapshotKey).get(entryFieldName);
                    Object clonedValue = ClonerManager.clone(fieldValue);
                    // A selected, changed entry must still be a Map.Entry after cloning; otherwise
                    // the exception stops this element's remaining map fields.
                    if (!(clonedValue instanceof Map.Entry<?, ?>)) {
                        throw new Exception("Tipo dato non riconosciuto! --> " + clonedValue.getClass());
                    }
                    diff.add(snapshotKey + " - " + entryFieldName);
                } else if (baseData != null) {
                    // Same comparison as the field-level pass, keyed by fieldName_index.
                    boolean equals = Objects.equals(baseData.getValues().get(snapshotKey).get(entryFieldName), data.getValues().get(snapshotKey).get(entryFieldName));
                    if (!equals) {
                        diff.add(snapshotKey + " - " + entryFieldName);
                    }
                }
            }
        }
    }

    /**
     * Both the snapshot data and the scopeSet must hold the snapshotKey.
     */
    private boolean containsKey(String snapshotKey) {
        boolean dataContainsKey = data.getValues().containsKey(snapshotKey);
        boolean scopeSetContainsKey = scopeSet.getBools().containsKey(snapshotKey);
        return dataContainsKey && scopeSetContainsKey;
    }

    /**
     * The field must be present both in the element's data map and in its scopeSet map.
     */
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
        Boolean recallFlag = scopeSet.getBools().get(snapshotKey).get(field);
        boolean equal = Objects.equals(baseData.getValues().get(snapshotKey).get(field), data.getValues().get(snapshotKey).get(field));
        // True only for a set flag together with a value that changed from the base data.
        return recallFlag && !equal;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // Traversal order matches the store and recall visitors: device, channel types in with
        // their channels, channel types out with theirs, values, direct out, properties.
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
            // Values whose target class is "snapshot" are skipped, as in the store and recall
            // visitors. Objects.equals lets a null target class through to visit.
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
