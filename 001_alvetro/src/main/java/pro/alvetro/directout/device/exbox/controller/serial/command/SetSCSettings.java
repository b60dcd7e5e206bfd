/*
 * Writes the SC transmit channel count and frame type as one payload byte in the frame F0, UID,
 * 0x20, 0x03, payload, F7. The values are read fresh from DomainIds on every execute.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.Converter;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetSCSettings extends ExBoxSGCommand {
    public SetSCSettings(ExBoxSGController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;
        // Address 0x03 selects SC settings, next to 0x01 for SFP and 0x02 for BNC.
        byteBufferTx.put((byte) 0x03);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SetSCSettings;
    }

    @Override
    public int hashCode() {
        return SetSCSettings.class.hashCode();
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        int txSCChannelCount = domainIds.getPropertyValue("txSCChannelCount", Integer.class);
        int txSCFrameType = domainIds.getPropertyValue("txSCFrameType", Integer.class);

        // The channel count is passed through Converter before packing, so the raw property is
        // never written directly.
        txSCChannelCount = Converter.FromAlvetro.channelCount(txSCChannelCount);

        // The count occupies bits 0 up to 2, and bit 2 then holds the frame type.
        result = Bits.setBits(result, 0, 2, txSCChannelCount);
        result = Bits.setBit(result, 2, txSCFrameType);

        return result;
    }
}
