/*
 * Maps the AES output dark flags of one slot to device properties. initObjects looks up one
 * property id per AES channel from the virtual device's property map. parse writes each [channel,
 * flag] pair into that property through EventTimeoutBuffer with setPropertyLowPriority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AESOutDarkResponseParser extends ASMResponseParser<ASMDevData> {

    private long[] properties;

    public AESOutDarkResponseParser(ASMDevData devData, long virtualDeviceId, int slotIdx) {
        super( devData, virtualDeviceId, slotIdx );
    }

    @Override
    protected void initObjects() {
        properties = new long[ devData.getConstants().AES_PER_SLOT() ];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getRawVirtualDevice( virtualDeviceId );
        // Keys are one-based: slot index 0 and channel index 2 give "slot1AesOutDark3".
        String  propertyKey = "slot" + ( idx[0]+1 ) + "AesOutDark";
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        for ( int i=0; i<properties.length; i++ ) {
            // Unboxing throws NullPointerException if the key is absent.
            properties[i] = propertyMap.get( propertyKey + ( i+1 ) );
        }
    }

    @Override
    protected void parse( JsonNode payload) throws Exception {
        if( !payload.isArray() ) {
            throw new IllegalArgumentException( "Payload should be an array" );
        }
        for( int i=0; i<payload.size(); i++ ) {
            JsonNode jsonNode = payload.get( i );
            // Null elements carry no update and are skipped.
            if ( jsonNode.isNull() ) {
                continue;
            }
            // This local idx hides the inherited idx array, and it must lie in 0 to
            // AES_PER_SLOT-1.
            int idx = jsonNode.get(0).asInt();
            boolean src = jsonNode.get(1).asBoolean();
            Property property = EventTimeoutBuffer.getProperty( properties[idx] );
            property.setValue( src );
            EventTimeoutBuffer.setPropertyLowPriority( property );
        }
    }
}
