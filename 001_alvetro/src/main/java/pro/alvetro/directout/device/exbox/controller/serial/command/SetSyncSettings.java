/*
 * Writes the clock source, sample rate and a reset flag as one payload byte in the frame F0, UID,
 * 0x20, 0x00, payload, F7. payload reads the clock source and sample rate from DomainIds, converts
 * the clock source, and packs all three into adjacent bit positions. The reset flag is fixed when
 * the command is constructed.
 */
package pro.alvetro.directout.device.exbox.controller.serial.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.serial.Converter;
import pro.alvetro.directout.device.exbox.controller.serial.DomainIds;
import pro.alvetro.directout.device.exbox.controller.serial.ExBoxSGController;

public class SetSyncSettings extends ExBoxSGCommand {
    /**
     * resetPSU is fixed at construction and ends up in bit 6 of the payload.
     */
    private final boolean resetPSU;

    public SetSyncSettings(ExBoxSGController controller) {
        // The one-argument constructor delegates with false, so bit 6 stays clear unless a caller
        // passes true.
        this(controller, false);
    }

    public SetSyncSettings(ExBoxSGController controller, boolean reset) {
        super(controller);
        resetPSU = reset;
    }

    @Override
    public void execute() throws Exception {
        fillHeader();
        byteBufferTx.put((byte) 0x20);
        ++sizeTx;
        // Address 0x00 selects the sync settings, the lowest address among the Set commands.
        byteBufferTx.put((byte) 0x00);
        ++sizeTx;

        byte payload = payload();
        byteBufferTx.put(payload);
        ++sizeTx;

        closeMessage();

        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the class, so a command built with reset true equals one built
        // with reset false, and hashCode matches that.
        return o instanceof SetSyncSettings;
    }

    @Override
    public int hashCode() {
        return SetSyncSettings.class.hashCode();
    }

    private byte payload() {
        byte result = 0x00;
        DomainIds domainIds = exBoxController.getDomainIds();

        int clockSource = domainIds.getPropertyValue("clockSource", Integer.class);
        int sampleRate = domainIds.getPropertyValue("sampleRate", Integer.class);

        // The clock source is converted before packing, while the sample rate is packed as read.
        clockSource =  Converter.FromAlvetro.clockSource(clockSource);

        // The clock source takes bits 0 up to 3, and the sample rate takes the range 3 to 5 just
        // after it.
        result = Bits.setBits(result, 0, 3, clockSource);
        result = Bits.setBits(result, 3, 5, sampleRate);

        // The reset flag goes in bit 6, which neither range above touches.
        result = Bits.setBit(result, 6, resetPSU);

        return result;
    }
}
