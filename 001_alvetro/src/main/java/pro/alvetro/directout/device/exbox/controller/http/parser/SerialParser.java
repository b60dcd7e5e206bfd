/*
 * Stores the received text unchanged as the serial status property and queues a low-priority
 * update only when it differs from the current value.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SerialParser extends Parser {
    public SerialParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse( String val ) {
        Long virtualDeviceId = getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

        Map<String, Property> properties = EventTimeoutBuffer.resolve( virtualDevice.getStatusPropertyMap(), Property.class );
        Property property = properties.get( "serial" );

        // Objects.equals treats two nulls as equal and otherwise calls val.equals, so a repeated
        // serial number causes no event.
        if( Objects.equals( val, property.getValue() ) ) {
            return;
        }
        property.setValue( val );
        EventTimeoutBuffer.setPropertyLowPriority( property );
    }
}
