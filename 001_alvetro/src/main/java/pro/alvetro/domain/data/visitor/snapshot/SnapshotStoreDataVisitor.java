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
import pro.alvetro.domain.data.HZMapEntry;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.SnapshotData;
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
 * It is a visitor used to take a snapshot of the simulation
 * </p>
 */
public class SnapshotStoreDataVisitor implements DomainVisitor {

    /**
     * The structure used to store the data values necessary to restore a simulation snapshot
     */
    private final SnapshotData data = new SnapshotData();

    /**
     * The values map of the data, keyed by snapshotKey.
     * Each corresponding map contains the field-level information of one ComponentDomainElement
     */
    private final Map<String, Map<String, Object>> value = data.getValues();

    /**
     * For convenience we return the object containing all the information needed to save the simulation
     *
     * @return SnapshotData
     */
    public SnapshotData getData() {
        // Returns the live SnapshotData, and later visits keep adding to it.
        return data;
    }

    /**
     * Stores the snapshottable field values of the element under its snapshotKey. Errors are logged.
     *
     * @param componentDomainElement The ComponentDomainElement to store
     */
    protected void store(ComponentDomainElement componentDomainElement) {
        try {
            // If anything below throws, nothing is put for this element, so recall and diff later
            // skip it entirely rather than seeing partial fields.
            String snapshotKey = componentDomainElement.computeSnapshotKey();

            // Get the map containing the snapshottable field values
            Map<String, Object> objectMap = getValues(componentDomainElement);
            // An element whose snapshotKey was already stored replaces the earlier map.
            value.put(snapshotKey, objectMap);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Brief algorithm:
     *
     * First step is to clone all the @Snapshottable fields of the object, stored by field name.
     *
     * Second step is to clone every entry of the @SnapshottableMapIntegerToIntegerEntryGranularity fields, which must be
     * Maps, storing each one as an HZMapEntry under the key fieldName_index.
     *
     * @param object The object whose fields are stored
     * @return The map from field (or entry) name to the cloned value
     * @throws Exception if a field cannot be read or an entry-granularity field is not a Map
     */
    private Map<String, Object> getValues(Object object) throws Exception {
        HashMap<String, Object> objectHashMap = new HashMap<>();

        List<Field> fieldsSnapshottable = ReflectionUtils.getFieldsListWithAnnotation(object.getClass(), Snapshottable.class);
        for (Field field : fieldsSnapshottable) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = field.get(object);

            // Stored as a clone, never as the live field value.
            Object clonedValue = ClonerManager.clone(fieldValue);
            objectHashMap.put(fieldName, clonedValue);
        }

        List<Field> fieldsSnapshottableMapEntryGranularity = ReflectionUtils.getFieldsListWithAnnotation(object.getClass(), SnapshottableMapIntegerToIntegerEntryGranularity.class);
        for (Field field : fieldsSnapshottableMapEntryGranularity) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = field.get(object);
            // Any Map is accepted here, while recall and diff require a HashMap; null also fails
            // this check.
            if (!(fieldValue instanceof Map<?, ?> map)) {
                throw new ClassCastException(field.getName() + " is not a Map");
            }

            // Indices follow the map's iteration order: {3=7, 5=9} in field "gains", iterated in
            // that order, gives gains_0 = (3,7) and gains_1 = (5,9). An empty map stores nothing.
            int idx = 0;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Map.Entry<?, ?> clonedValue = ClonerManager.clone(entry);
                // The cloned key and value are copied into an HZMapEntry, which recall reads back
                // as a Map.Entry.
                HZMapEntry<?, ?> serializableVersion = new HZMapEntry<>();
                serializableVersion.keyObject(clonedValue.getKey());
                serializableVersion.valueObject(clonedValue.getValue());
                // Entry keys share the map with plain field names, so a snapshottable field named
                // "gains_0" would collide with an entry of "gains".
                objectHashMap.put(fieldName + "_" + idx, serializableVersion);
                idx++;
            }

        }

        return objectHashMap;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // Store order matches the recall and diff visitors.
        store(virtualDevice);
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
            // Values targeting "snapshot" are left out of the snapshot; a null target class is
            // still stored.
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
        store(directOut);
    }

    @Override
    public void visit(Value value) {
        store(value);
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        store(channelTypeIn);
        for (Long id : channelTypeIn.getChannelInList()) {
            ChannelIn channelIn = ChannelInRepository.getById(id);
            visit(channelIn);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        store(channelIn);
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        store(channelTypeOut);
        for (Long id : channelTypeOut.getChannelOutList()) {
            ChannelOut channelOut = ChannelOutRepository.getById(id);
            visit(channelOut);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        store(channelOut);
    }

    @Override
    public void visit(Property property) {
        store(property);
    }
}
