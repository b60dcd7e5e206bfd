/*
 * Writes the SFP frame-type bit into devData's MADI settings byte and builds a SetMADIOutSettings
 * message from it, sending the whole byte together with any other MADI bits.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetSFPFrameTypeCommand extends Ma2chBoxCommand {

    private final Integer value;

    public SetSFPFrameTypeCommand(Ma2chBoxController ma2chBoxController, Integer value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // bit 5 of the MADI settings holds the SFP frame type
        devData.cMADISettings = Bits.setBit(devData.cMADISettings, 5, value);
        // The message is built after the bit is stored because it is made from devData; bit 5 has
        // the mask 32, which is SFP_FORMAT_96 in Ma2chBoxDataLibrary.
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetMADIOutSettings(byteBufferTx, devData);
        super.execute();
    }
}
