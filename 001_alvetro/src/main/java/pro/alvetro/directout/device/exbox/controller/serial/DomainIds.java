/*
 * Caches the name-to-id maps of one virtual device, taken from EventTimeoutBuffer in the
 * constructor, and resolves names to objects on demand. Each getter first turns a name into an id,
 * or for values a class name, ordinal and property name. It then asks EventTimeoutBuffer for the
 * matching Property or Value. The Raw variants use getRawProperty or getRawValue instead, and the
 * typed getters read from the raw object.
 */
package pro.alvetro.directout.device.exbox.controller.serial;

import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ValuesUtils;

public class DomainIds {
    private final Map<String, Long> propertyMap;
    private final Map<String, Long> statusPropertyMap;
    private final Map<String, List<Map<String, Long>>> valuesMap;

    /**
     * Package-private; the virtual device is looked up only here, so later lookups reuse these
     * maps without reading the device again.
     */
    DomainIds( final long virtualDeviceId) {
        final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

        propertyMap = virtualDevice.getPropertyMap();
        statusPropertyMap = virtualDevice.getStatusPropertyMap();
        valuesMap = ValuesUtils.createValuesIdMap( virtualDevice );
    }

    public Map<String, Long> getPropertyMap() {
        return propertyMap;
    }

    public Property getProperty( final String name ){
        // A name missing from the map gives a null id, which is passed on to EventTimeoutBuffer
        // unchecked.
        final Long id = propertyMap.get( name );
        return EventTimeoutBuffer.getProperty( id );
    }

    public Property getPropertyRaw(final String name ){
        final Long id = propertyMap.get( name );
        return EventTimeoutBuffer.getRawProperty( id );
    }

    public <T> T getPropertyValue( final String name, final Class<T> clazz ){
        final Property property = getPropertyRaw( name );
        Object value = property.getValue();

        // Class.cast returns null for a null value and throws ClassCastException when the value is
        // not an instance of clazz, for example an Integer read with Boolean.class.
        return clazz.cast( value );
    }

    public Map<String, Long> getStatusPropertyMap() {
        return statusPropertyMap;
    }

    public Property getStatusProperty( final String name ){
        final Long id = statusPropertyMap.get( name );
        return EventTimeoutBuffer.getProperty( id );
    }

    public Property getStatusPropertyRaw( final String name ){
        final Long id = statusPropertyMap.get( name );
        return EventTimeoutBuffer.getRawProperty( id );
    }

    public <T> T getStatusPropertyValue( final String name, final Class<T> clazz ){
        final Property property = getStatusPropertyRaw( name );
        Object value = property.getValue();

        return clazz.cast( value );
    }

    public Map<String, List<Map<String, Long>>> getValuesMap() {
        return valuesMap;
    }

    public Value getValue( final String clazz, final int ordinal, final String property ){
        // An unknown clazz yields a null list, and the next get throws NullPointerException; an
        // ordinal outside the list throws IndexOutOfBoundsException.
        final List<Map<String, Long>> values = valuesMap.get( clazz );
        final Map<String, Long> properties = values.get( ordinal );
        final Long id = properties.get( property );
        return EventTimeoutBuffer.getValue( id );
    }

    public Value getValueRaw( final String clazz, final int ordinal, final String property ){
        final List<Map<String, Long>> values = valuesMap.get( clazz );
        final Map<String, Long> properties = values.get( ordinal );
        final Long id = properties.get( property );
        return EventTimeoutBuffer.getRawValue( id );
    }

    public <T> T getValueValue( final String clazz, final int ordinal, final String property, Class<T> type ){
        final Value value = getValueRaw( clazz, ordinal, property );
        Object object = value.getValue();

        return type.cast( object );
    }
}
