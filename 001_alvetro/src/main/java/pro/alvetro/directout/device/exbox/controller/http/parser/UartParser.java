/*
 * Converts the received numeric text to a Uart constant and records that constant's code in the
 * uart property of the main property map. A low-priority update is queued only when the code
 * changes.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Uart;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class UartParser extends Parser {
    public UartParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse( String val ) {
            Integer code = Integer.valueOf( val );
            final Uart uart = Uart.getFromCode( code );

            Long virtualDeviceId = getController().getVirtualDeviceId();
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

            Map<String, Property> properties = EventTimeoutBuffer.resolve( virtualDevice.getPropertyMap(), Property.class );
            Property property = properties.get( "uart" );

            // The value compared and written is uart.getCode(), not the parsed number, so the
            // property only ever holds a code taken from a Uart constant.
            if( Objects.equals( uart.getCode(), property.getValue() ) ) {
                return;
            }
            property.setValue( uart.getCode() );
            EventTimeoutBuffer.setPropertyLowPriority( property );
    }
}
