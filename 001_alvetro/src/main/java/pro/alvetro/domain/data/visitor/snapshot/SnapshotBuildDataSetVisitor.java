/*
 * Walks a virtual device and the elements it references, reading each element's @Snapshottable
 * fields by reflection into a SnapshotData keyed by the element's snapshot key.
 * visit(VirtualDevice) drives the walk: it fetches children by id from the repositories and
 * dispatches to the per-type visit methods, each of which calls store. store turns one element
 * into a field-name map through getValues and puts that map under computeSnapshotKey. The result
 * is read with getData after the walk; one instance accumulates across visits, so reusing it adds
 * to the same SnapshotData.
 */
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

public class SnapshotBuildDataSetVisitor implements DomainVisitor {
    private final SnapshotData data;
    /**
     * The map is taken once from data.getValues(), and every store writes into it.
     */
    private final Map<String, Map<String, Object>> value;

    public SnapshotData getData() {
        return data;
    }

    public SnapshotBuildDataSetVisitor() {
        data = new SnapshotData();
        value = data.getValues();
    }

    /**
     * An exception from key computation or reflection is logged and the element is left out, so
     * the walk continues with the next element; a repeated snapshot key replaces the earlier
     * entry.
     */
    private void store(ComponentDomainElement componentDomainElement) {
        try {
            String snapshotKey = componentDomainElement.computeSnapshotKey();
            Map<String, Object> objectMap = getValues(componentDomainElement);
            value.put(snapshotKey, objectMap);
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns field name to value; map-granular fields are flattened into one entry per map entry.
     */
    private Map<String, Object> getValues(Object object) throws Exception {
        HashMap<String, Object> objectHashMap = new HashMap<>();

        Class aClass = object.getClass();
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(
                aClass,
                Snapshottable.class
        );

        for (Field field : fields) {
            // setAccessible lets private annotated fields be read.
            field.setAccessible(true);
            String fieldName = field.getName();
            // The value is stored as read, without the clone that the map entries below get.
            Object fieldValue = field.get(object);
            objectHashMap.put(fieldName, fieldValue);
        }

        List<Field> fieldsSnapshottableMapEntryGranularity = ReflectionUtils.getFieldsListWithAnnotation(
                aClass,
                SnapshottableMapIntegerToIntegerEntryGranularity.class
        );

        for (Field field : fieldsSnapshottableMapEntryGranularity) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = field.get(object);
            // A null or non-Map field throws, and store logs it and drops the whole element.
            if (!(fieldValue instanceof Map<?, ?>)) {
                throw new ClassCastException(field.getName() + " is not a Map");
            }
            Map<?, ?> map = (Map<?, ?>) fieldValue;
            int idx = 0;
            // Keys follow iteration order: a HashMap field named gains holding {0=3, 1=8} yields
            // gains_0 -> (0,3) and gains_1 -> (1,8), which the recall visitor reads back by the
            // same names.
            for (Map.Entry<?, ?> entry : map.entrySet())  {
                Map.Entry<?, ?> clonedValue = ClonerManager.clone(entry);
                // Each cloned entry is copied into an HZMapEntry that holds its key and value.
                HZMapEntry<?, ?> serializableVersion = new HZMapEntry<>();
                serializableVersion.keyObject(clonedValue.getKey());
                serializableVersion.valueObject(clonedValue.getValue());
                objectHashMap.put(
                        fieldName + "_" + idx,
                        serializableVersion
                );
                ++idx;
            }
        }

        return objectHashMap;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        store(virtualDevice);

        // The order is the device itself, then input channel types with their channels, output
        // channel types with theirs, values, the direct out and properties.
        for (Long id : virtualDevice.getChannelTypeInList()) {
            ChannelTypeIn channelTypeIn = ChannelTypeInRepository.getById(id);
            this.visit(channelTypeIn);
        }

        for (Long id : virtualDevice.getChannelTypeOutList()) {
            ChannelTypeOut channelTypeOut = ChannelTypeOutRepository.getById(id);
            this.visit(channelTypeOut);
        }

        for (Long id : virtualDevice.getValueList()) {
            Value value = ValueRepository.getById(id);
            // Values whose target class is "snapshot" are not captured.
            if (Objects.equals(value.getTargetClass(), "snapshot")) continue;
            this.visit(value);
        }

        Long idDirectOut = virtualDevice.getDirectOutId();
        
        DirectOut directOut = DirectOutRepository.getById(idDirectOut);
        this.visit(directOut);
        
        // Only the map's values, the property ids, are used; its keys are ignored.
        for (Long id : virtualDevice.getPropertyMap().values()) {
            Property property = PropertyRepository.getById(id);
            this.visit(property);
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
            this.visit(channelIn);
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
            this.visit(channelOut);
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
