/*
 * Parses the received text as an integer and writes it to the sampleRate property of the device's
 * main property map, queuing a low-priority update only when it changes.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SampleRateParser extends Parser {
    public SampleRateParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse( String val ) {
        // Non-numeric text throws NumberFormatException before the property is looked up.
        Integer code = Integer.valueOf( val );

        Long virtualDeviceId = getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

        Map<String, Property> properties = EventTimeoutBuffer.resolve( virtualDevice.getPropertyMap(), Property.class );
        Property property = properties.get( "sampleRate" );

        // Objects.equals is null-safe but type-strict: a stored Long 48000 does not equal Integer
        // 48000, so it would be replaced.
        if( Objects.equals( code, property.getValue() ) ){
            return;
        }

        property.setValue( code );
        EventTimeoutBuffer.setPropertyLowPriority( property );
    }
}
