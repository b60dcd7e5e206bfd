/*
 * Writes the SFP routing source as one payload byte in the frame F0, UID, 0x20, 0x04, payload, F7.
 * The source is read from routing entry 0 of the controller's DomainIds.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetSFPRouting extends ExBoxSGCommand {
    public SetSFPRouting(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        // 0x20 starts the Set command, and 0x04 names the SFP routing setting.
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;
        byteBufferTx.put((byte) 0x04);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SetSFPRouting;
    }

    @Override
    public int hashCode() {
        return SetSFPRouting.class.hashCode();
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        // Index 0 is the SFP route, while BNC, SC, lower SG and upper SG use 1 to 4.
        int routing = domainIds.getValueValue("routing", 0, "source", Integer.class);

        // A -1 source is sent as 5. For example, -1 becomes 5, while 1 is kept as 1.
        if (routing == -1) {
            routing = 5;
        }
        // Bits 0 up to 3 take the source, and the rest of the payload stays zero.
        result = Bits.setBits(result, 0, 3, routing);

        return result;
    }
}
