/*
 * Copies the received text verbatim into the rxBaseFreq status property and queues it at low
 * priority, but only when it differs from the stored value.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class RxFrequencyParser extends Parser {
    public RxFrequencyParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse( String val ) {
        long virtualDeviceId = getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

        Map<String, Property> properties = EventTimeoutBuffer.resolve( virtualDevice.getStatusPropertyMap(), Property.class );

        Property rxBaseFreq = properties.get( "rxBaseFreq" );

        // String.equals returns false for any stored value that is not a String, so such a value
        // is always replaced; a null val throws here.
        if( !val.equals( rxBaseFreq.getValue() ) ){
            rxBaseFreq.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority( rxBaseFreq );
        }
    }
}
