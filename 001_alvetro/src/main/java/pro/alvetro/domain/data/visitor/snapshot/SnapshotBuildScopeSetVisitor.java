/*
 * Builds a SnapshotScopeSet shaped like the data that SnapshotBuildDataSetVisitor collects: for
 * each element, keyed by its snapshot key, one Boolean per @Snapshottable field and one per entry
 * of each map-granular field, all set to the constructor's default. visit(VirtualDevice) walks the
 * same elements in the same order, loading children from the repositories, and each visit calls
 * store. The recall visitor treats a true flag as permission to restore that field, so a set built
 * with true selects everything and a set built with false selects nothing.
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
import pro.alvetro.domain.data.Property;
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

public class SnapshotBuildScopeSetVisitor implements DomainVisitor {
    private final SnapshotScopeSet data;
    private final Map<String, Map<String, Boolean>> value;
    /**
     * This flag is written for every field and map entry; it is false when the no-argument
     * constructor is used.
     */
    private final boolean DEFAULT_VALUE;

    public SnapshotBuildScopeSetVisitor(boolean defaultValue) {
        this.DEFAULT_VALUE = defaultValue;
        data = new SnapshotScopeSet();
        value = data.getBools();
    }

    public SnapshotBuildScopeSetVisitor() {
        this(false);
    }

    /**
     * Returns the set filled by earlier visits; each call returns the same object.
     */
    public SnapshotScopeSet getData() {
        return data;
    }

    /**
     * An exception is logged and the element gets no flags, so recall later skips it because its
     * key is missing from the scope set.
     */
    private void store(ComponentDomainElement componentDomainElement) {
        try {
            String snapshotKey = componentDomainElement.computeSnapshotKey();
            Map<String, Boolean> objectMap = getValues(componentDomainElement);
            value.put(snapshotKey, objectMap);
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private Map<String, Boolean> getValues(Object object) throws Exception {
        HashMap<String, Boolean> objectHashMap = new HashMap<>();

        Class aClass = object.getClass();
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(
                aClass,
                Snapshottable.class
        );

        // Only field names matter here; the values are not read.
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            objectHashMap.put(fieldName, DEFAULT_VALUE);
        }

        List<Field> fieldsSnapshottableMapEntryGranularity = ReflectionUtils.getFieldsListWithAnnotation(
                aClass,
                SnapshottableMapIntegerToIntegerEntryGranularity.class
        );

        for (Field field : fieldsSnapshottableMapEntryGranularity) {
            field.setAccessible(true);
            String fieldName = field.getName();
            // The map is read only to count its entries; a null or non-Map field throws, and store
            // logs it.
            Object fieldValue = field.get(object);
            if (!(fieldValue instanceof Map<?, ?>)) {
                throw new ClassCastException(field.getName() + " is not a Map");
            }
            Map<?, ?> map = (Map<?, ?>) fieldValue;
            int idx = 0;
            // Names match the data visitor's, so a map with three entries yields name_0, name_1
            // and name_2, each with the default flag.
            for (Map.Entry<?, ?> entry  : map.entrySet())  {
                objectHashMap.put(
                        fieldName + "_" + idx,
                        DEFAULT_VALUE
                );
                ++idx;
            }
        }

        return objectHashMap;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        store(virtualDevice);

        // Children are visited in the same order as in the data visitor: input channel types with
        // their channels, output ones, values, the direct out, then properties.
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
            // Values with target class "snapshot" get no flags, matching the data visitor's skip.
            if (Objects.equals(value.getTargetClass(), "snapshot")) continue;
            this.visit(value);
        }

        Long idDirectOut = virtualDevice.getDirectOutId();
        
        DirectOut directOut = DirectOutRepository.getById(idDirectOut);
        this.visit(directOut);
        
        // Property ids come from the map's values; the keys are not used.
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
