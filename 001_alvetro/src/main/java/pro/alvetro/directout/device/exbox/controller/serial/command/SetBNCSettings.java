/*
 * Writes the BNC transmit channel count and frame type as one payload byte in the frame F0, UID,
 * 0x20, 0x02, payload, F7. Both values are read from the controller's DomainIds each time execute
 * runs, so the byte reflects the current properties.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.Converter;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetBNCSettings extends ExBoxSGCommand {
    public SetBNCSettings(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;
        // Address 0x02 picks the BNC settings, and 0x01 and 0x03 are the matching SFP and SC
        // settings commands.
        byteBufferTx.put((byte) 0x02);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SetBNCSettings;
    }

    @Override
    public int hashCode() {
        return SetBNCSettings.class.hashCode();
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        int txBNCChannelCount = domainIds.getPropertyValue("txBNCChannelCount", Integer.class);
        int txBNCFrameType = domainIds.getPropertyValue("txBNCFrameType", Integer.class);

        // The stored channel count goes through Converter before packing, so the byte carries the
        // converted value and not the property itself.
        txBNCChannelCount = Converter.FromAlvetro.channelCount(txBNCChannelCount);

        // The converted count takes bits 0 up to 2, and the frame type then takes bit 2 on its
        // own.
        result = Bits.setBits(result, 0, 2, txBNCChannelCount);
        result = Bits.setBit(result, 2, txBNCFrameType);

        return result;
    }
}
