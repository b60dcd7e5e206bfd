/*
 * Decodes one byte of lock and sync flags into four status properties. SFP takes bits 0 and 1, BNC
 * bits 2 and 3, SC bits 4 and 5, and networkSync bit 6. Each property gets 0, 1 or 2 and is
 * published on the low-priority path only when it changes.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LockSyncParser extends Parser {

    public LockSyncParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        byte b = Byte.valueOf(val);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);

        // Within each pair the lower bit is tested last, so it wins: bit 1 alone gives 1, bit 0
        // gives 2 whether or not bit 1 is set, and neither gives 0.
        int newVal = 0;

        if (Bits.getBit(b, 1) == 1) newVal = 1;

        if (Bits.getBit(b, 0) == 1) newVal = 2;

        Property sfplocksync = properties.get("SFPLockSync");

        // The stored value is cast and unboxed, so it must be a non-null Integer or this line
        // throws.
        if (newVal != (Integer) sfplocksync.getValue()) {
            sfplocksync.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(sfplocksync);
        }

        // newVal is reset before each interface so that one result never carries into the next.
        newVal = 0;

        if (Bits.getBit(b, 3) == 1) newVal = 1;

        if (Bits.getBit(b, 2) == 1) newVal = 2;

        Property bnclocksync = properties.get("BNCLockSync");

        if (newVal != (Integer) bnclocksync.getValue()) {
            bnclocksync.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(bnclocksync);
        }

        newVal = 0;

        if (Bits.getBit(b, 5) == 1) newVal = 1;

        if (Bits.getBit(b, 4) == 1) newVal = 2;

        Property sclocksync = properties.get("SCLockSync");

        if (newVal != (Integer) sclocksync.getValue()) {
            sclocksync.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(sclocksync);
        }

        newVal = 0;

        // networkSync has no 1 state here: it is 2 when bit 6 is set and 0 otherwise.
        if (Bits.getBit(b, 6) == 1) newVal = 2;

        Property networksync = properties.get("networkSync");

        if (newVal != (Integer) networksync.getValue()) {
            networksync.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(networksync);
        }

    }

}
