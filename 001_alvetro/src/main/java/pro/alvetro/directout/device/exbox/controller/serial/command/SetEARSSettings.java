/*
 * Writes one EARS setting slot, picked by idx, as a payload byte in the frame F0, UID, 0x20,
 * 0x09+idx, payload, F7. payload reads the port, priority and force properties for that slot from
 * DomainIds and packs them into adjacent bit ranges of one byte.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import java.util.Objects;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetEARSSettings extends ExBoxSGCommand {
    /**
     * idx is zero-based: it offsets the address byte and selects the property names through idx+1.
     */
    private final int idx;

    public SetEARSSettings(ExBoxSGController controller, int idx) {
        super(controller);
        this.idx = idx;
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;

        // Address worked example: idx 0 gives 0x09, and idx 1 gives 0x0A.
        byte address = (byte) (0x09 + this.idx);
        byteBufferTx.put(address);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the other Set commands, equality also compares idx, so commands for different
        // slots stay distinct; hashCode mixes in idx to match.
        return o instanceof SetEARSSettings && ((SetEARSSettings)o).idx == idx;
    }

    @Override
    public int hashCode() {
        return Objects.hash(SetEARSSettings.class.hashCode(), idx);
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        // The property names are one-based, so idx 0 reads earsPort1, earsPriority1 and
        // earsForce1.
        int earsPort = domainIds.getPropertyValue("earsPort" + (idx + 1), Integer.class);
        int earsPriority = domainIds.getPropertyValue("earsPriority" + (idx + 1), Integer.class);
        int earsForce = domainIds.getPropertyValue("earsForce" + (idx + 1), Integer.class);

        // The ranges 0 to 3, 3 to 5 and 5 to 7 meet end to start, so the three fields sit side by
        // side in the byte in this order.
        result = Bits.setBits(result, 0, 3, earsPort);
        result = Bits.setBits(result, 3, 5, earsPriority);
        result = Bits.setBits(result, 5, 7, earsForce);

        return result;
    }
}
