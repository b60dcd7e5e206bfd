/*
 * Sets or clears bit 5 of the analog level word in the shared device data, then has SetAnalogLevel
 * encode that word into the transmit buffer and store its result in sizeTx before the base execute
 * runs.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetUSBEmbedderRingCommand extends AndiamoCommand {

    private final Boolean value;

    public SetUSBEmbedderRingCommand(AndiamoController andiamoController, Boolean value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // Bit 5 has the value 32, the same as USB_RING_MASK and USB_RING_ON (2 << 4) in
        // AndiamoDataLibrary; a null value throws on unboxing.
        devData.dwAnalogLevel = Bits.setBit(devData.dwAnalogLevel, 5, value.booleanValue());
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper()
                .SetAnalogLevel(byteBufferTx, devData);
        super.execute();
    }
}
