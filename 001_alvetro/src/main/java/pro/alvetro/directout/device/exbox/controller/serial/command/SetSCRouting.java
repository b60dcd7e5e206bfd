/*
 * Writes the SC routing source as one payload byte in the frame F0, UID, 0x20, 0x06, payload, F7.
 * The source comes from routing entry 2 in the controller's DomainIds.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetSCRouting extends ExBoxSGCommand {
    public SetSCRouting(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        // 0x20 marks a Set command, and address 0x06 selects SC routing.
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;
        byteBufferTx.put((byte) 0x06);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SetSCRouting;
    }

    @Override
    public int hashCode() {
        return SetSCRouting.class.hashCode();
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        // Index 2 picks the SC route, and a different index would write another route's source
        // under this address.
        int routing = domainIds.getValueValue("routing", 2, "source", Integer.class);

        // -1 is replaced with 5 before packing. For example, a source of -1 is sent as 5, and a
        // source of 3 is sent as 3.
        if (routing == -1) {
            routing = 5;
        }
        // Only bits 0 up to 3 carry the source, and the rest of the payload stays zero.
        result = Bits.setBits(result, 0, 3, routing);

        return result;
    }
}
