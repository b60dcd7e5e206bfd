/*
 * Regroups device values into unmodifiable nested maps: target class, then a list ordered by
 * target ordinal, then target property to a mapped result such as the value itself or its
 * identifier.
 */
package pro.alvetro.domain.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.LocalDomainElement;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ValuesUtils {

    /**
     * Groups the values by target class. Within each class it groups by ordinal into a
     * ConcurrentSkipListMap, which sorts ordinals in ascending order, and within each ordinal it
     * maps property to the mapper's result. List.copyOf keeps only that order, not the ordinals
     * themselves: ordinals 0 and 2 give a two-element list, with ordinal 2 at index 1.
     * toUnmodifiableMap throws if two values share a class, ordinal and property.
     */
    private static <T extends ValueInterface, R> Map<String, List<Map<String, R>>> createMap(Collection<T> valueList, Function<T, R> valueMapper) {
        Map<String, List<Map<String, R>>> tmpMap = new ConcurrentHashMap<>();
        valueList.parallelStream().collect(Collectors.groupingByConcurrent(ValueInterface::getTargetClass)).forEach((s, values) -> {
            tmpMap.put(
                    s,
                    List.copyOf(values.parallelStream().
                            collect(
                                    Collectors.groupingByConcurrent(
                                            ValueInterface::getTargetOrdinal,
                                            ConcurrentSkipListMap::new,
                                            Collectors.toUnmodifiableMap(
                                                    ValueInterface::getTargetProperty,
                                                    valueMapper)
                                    )
                            ).values())
            );
        });
        // The outer map is an unmodifiable view.
        return Collections.unmodifiableMap(tmpMap);
    }

    private static <R> Map<String, List<Map<String, R>>> createValuesMap(VirtualDevice virtualDevice, Function<Value, R> valueMapper) {
        // Each entry of the device's value list is turned into a Value through
        // EventTimeoutBuffer::getValue before grouping.
        return createMap(
                virtualDevice.
                        getValueList().
                        parallelStream().
                        map(EventTimeoutBuffer::getValue).
                        collect(Collectors.toList()),
                valueMapper
        );
    }

    public static Map<String, List<Map<String, Value>>> createValuesMap(Long virtualDeviceIdentifier) {
        // Looks up the device in EventTimeoutBuffer by identifier, then groups its values as they
        // are.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceIdentifier);
        return createValuesMap(virtualDevice);
    }

    public static Map<String, List<Map<String, Value>>> createValuesMap(VirtualDevice virtualDevice) {
        return createValuesMap(virtualDevice, Function.identity());
    }

    /**
     * Same grouping, but each leaf holds the value's identifier instead of the value.
     */
    public static Map<String, List<Map<String, Long>>> createValuesIdMap(Long virtualDeviceIdentifier) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceIdentifier);
        return createValuesMap(virtualDevice, LocalDomainElement::getIdentifier);
    }

    public static Map<String, List<Map<String, Long>>> createValuesIdMap(VirtualDevice virtualDevice) {
        return createValuesMap(virtualDevice, LocalDomainElement::getIdentifier);
    }

    public static Map<String, List<Map<String, Value>>> rearrangeInMap(Collection<Value> source) {
        return createMap(source, Function.identity());
    }

    public static Map<String, List<Map<String, ValueFX>>> createValuesFXMap(VirtualDeviceFX virtualDeviceFX) {
        // Groups the FX device's flattened value list, keeping each ValueFX itself as the leaf.
        return createMap(virtualDeviceFX.getFlattenValuesList(), Function.identity());
    }
}
