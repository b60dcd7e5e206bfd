/*
 * Turns a numeric bit field from the ExBox into four 0/1 status properties of the controller's
 * virtual device. Bits 0, 1 and 2 map straight onto earsActive1 to earsActive3, and earsActive4
 * combines bits 3 and 4. Each write goes through Parser.setPropertyValue, which publishes only
 * when the stored value differs.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EARSStateParser extends Parser {

    public EARSStateParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        // Byte.parseByte accepts only -128 to 127, so other text, including an empty string,
        // throws NumberFormatException before any property is touched.
        byte bitfield = Byte.parseByte(val);

        long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);

        Property earsState1Property = statusProperties.get("earsActive1");
        Property earsState2Property = statusProperties.get("earsActive2");
        Property earsState3Property = statusProperties.get("earsActive3");
        Property earsState4Property = statusProperties.get("earsActive4");

        int earsSFPState = Bits.getBit(bitfield, 0);

        int earsBNCState = Bits.getBit(bitfield, 1);

        int earsSCState = Bits.getBit(bitfield, 2);

        int earsNET64State = Bits.getBit(bitfield, 3);
        int earsNET32State = Bits.getBit(bitfield, 4);

        // earsActive4 is 1 if either bit 3 or bit 4 is set; for example, bit 3 clear and bit 4 set
        // still gives 1.
        int earsNETState = 0;
        if (earsNET32State == 1 || earsNET64State == 1) {
            earsNETState = 1;
        }

        super.setPropertyValue(earsState1Property, earsSFPState);
        super.setPropertyValue(earsState2Property, earsBNCState);
        super.setPropertyValue(earsState3Property, earsSCState);
        super.setPropertyValue(earsState4Property, earsNETState);
    }

}
