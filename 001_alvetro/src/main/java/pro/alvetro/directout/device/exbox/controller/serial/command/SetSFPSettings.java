/*
 * Writes the SFP transmit channel count and frame type as one payload byte in the frame F0, UID,
 * 0x20, 0x01, payload, F7. Both properties are read from DomainIds each time execute runs.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.Converter;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetSFPSettings extends ExBoxSGCommand {
    public SetSFPSettings(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;
        // Address 0x01 selects SFP settings, and 0x02 and 0x03 address BNC and SC in the same
        // layout.
        byteBufferTx.put((byte) 0x01);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SetSFPSettings;
    }

    @Override
    public int hashCode() {
        return SetSFPSettings.class.hashCode();
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        int txSFPChannelCount = domainIds.getPropertyValue("txSFPChannelCount", Integer.class);
        int txSFPFrameType = domainIds.getPropertyValue("txSFPFrameType", Integer.class);

        // The count is converted with Converter before packing, the same as in the BNC and SC
        // settings commands.
        txSFPChannelCount = Converter.FromAlvetro.channelCount(txSFPChannelCount);

        // The converted count goes in bits 0 up to 2, and the frame type is written into bit 2 by
        // setBit.
        result = Bits.setBits(result, 0, 2, txSFPChannelCount);
        result = Bits.setBit(result, 2, txSFPFrameType);

        return result;
    }
}
