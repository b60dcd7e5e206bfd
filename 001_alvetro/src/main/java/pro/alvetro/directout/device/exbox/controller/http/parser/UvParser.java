/*
 * Writes the received text unchanged into the uv property of the main property map and queues a
 * low-priority update only when the text differs from the stored value.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class UvParser extends Parser {
    public UvParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse( String val ) {
            Long virtualDeviceId = getController().getVirtualDeviceId();
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

            Map<String, Property> properties = EventTimeoutBuffer.resolve( virtualDevice.getPropertyMap(), Property.class );
            Property property = properties.get( "uv" );

            // A matching value returns early, so repeated polls with the same text raise no event;
            // a stored value that is not a String never matches.
            if( Objects.equals( val, property.getValue() ) ) {
                return;
            }
            property.setValue( val );
            EventTimeoutBuffer.setPropertyLowPriority( property );
    }
}
