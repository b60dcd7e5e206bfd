/*
 * Decodes one status byte from the device into seven status properties of the controller's virtual
 * device: three frame-type codes for SFP, BNC and SC, and four audio-pilot flags. Each value is
 * read with Bits.getBit at positions 0 through 6 and compared with the property's current value. A
 * property is written and queued through EventTimeoutBuffer.setPropertyLowPriority only when it
 * differs, so an unchanged byte produces no events.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.FrameType;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Rx96Parser extends Parser {
    public Rx96Parser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse( String val ) {
        // Byte.valueOf parses a signed decimal string, so the input must lie between -128 and 127;
        // for example "200" throws NumberFormatException before any property is touched.
        byte bits = Byte.valueOf( val );

        Long virtualDeviceId = getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice( virtualDeviceId );

        // Lookups use the status-property map, and each name read below must be present there,
        // otherwise get returns null and the following getValue call throws.
        Map<String, Property> properties = EventTimeoutBuffer.resolve( virtualDevice.getStatusPropertyMap(), Property.class );
        // newVal is reused for all three frame-type checks, and each if/else assigns it before it
        // is compared.
        int newVal;
        if (Bits.getBit(bits, 0) == 1){
            newVal = FrameType.K_96.getCode();                                        // SFP Input 96kHz Detect
        }else{
            newVal = FrameType.K_48.getCode();                                        // SFP Input 48kHz Detect
        };
        Property rxsfpframetype = properties.get( "rxSFPFrameType" );
        // The stored value is cast to Integer and unboxed, so it must already hold a non-null
        // Integer; the comparison is by int value, not by object identity.
        if( newVal != (Integer)rxsfpframetype.getValue()){
            rxsfpframetype.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority( rxsfpframetype );
        }
        if (Bits.getBit(bits, 1) == 1){
            newVal = FrameType.K_96.getCode();                                         // BNC Input 96kHz Detect
        }else{
            newVal = FrameType.K_48.getCode();                                         // BNC Input 48kHz Detect
        }
        Property rxbncframetype = properties.get( "rxBNCFrameType" );
        if( newVal !=  (Integer)rxbncframetype.getValue()) {
            rxbncframetype.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority( rxbncframetype );
        }

        if (Bits.getBit(bits, 2) == 1){
            newVal = FrameType.K_96.getCode();                                        // SC Input 96kHz Detect
        }else{
            newVal = FrameType.K_48.getCode();                                        // SC Input 48kHz Detect
        }
        Property rxscframetype = properties.get( "rxSCFrameType" );
        if( newVal != (Integer)rxscframetype.getValue()){
            rxscframetype.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority( rxscframetype );
        }

        boolean audioPilotState = Bits.getBit(bits, 3) == 1;                                      // Audio pilot on network 3364
        Property audioPilotNetwork3364 = properties.get( "audioPilotNetwork3364" );
        // The stored flag is cast to Boolean and unboxed for the comparison, so a null stored
        // value throws NullPointerException instead of being overwritten.
        if( (Boolean)audioPilotNetwork3364.getValue() != audioPilotState ) {
            audioPilotNetwork3364.setValue(audioPilotState);
            EventTimeoutBuffer.setPropertyLowPriority( audioPilotNetwork3364 );
        }

        audioPilotState = Bits.getBit(bits, 4) == 1;                                      // Audio pilot on SC
        Property audioPilotSC = properties.get( "audioPilotSC" );
        if( (Boolean)audioPilotSC.getValue() != audioPilotState ){
            audioPilotSC.setValue(audioPilotState);
            EventTimeoutBuffer.setPropertyLowPriority( audioPilotSC );
        }

        audioPilotState = Bits.getBit(bits, 5) == 1;                                      // Audio pilot on BNC
        Property audioPilotBNC = properties.get( "audioPilotBNC" );
        if( (Boolean)audioPilotBNC.getValue() != audioPilotState ){
            audioPilotBNC.setValue(audioPilotState);
            EventTimeoutBuffer.setPropertyLowPriority( audioPilotBNC );
         }

        // No position beyond 6 is read, so the last bit of the byte has no effect on any property.
        audioPilotState = Bits.getBit(bits, 6) == 1;                                      // Audio pilot on SFP
        Property audioPilotSFP = properties.get( "audioPilotSFP" );
        if( (Boolean)audioPilotSFP.getValue() != audioPilotState) {
            audioPilotSFP.setValue(audioPilotState);
            EventTimeoutBuffer.setPropertyLowPriority( audioPilotSFP );
        }
    }
}
