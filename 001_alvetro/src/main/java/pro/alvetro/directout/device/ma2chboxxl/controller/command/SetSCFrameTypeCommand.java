/*
 * Writes the SC frame-type bit into devData's MADI settings byte and builds a SetMADIOutSettings
 * message from it; the whole byte is sent, so any other MADI bits held in devData go out with it.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetSCFrameTypeCommand extends Ma2chBoxCommand {

    private final Integer value;

    public SetSCFrameTypeCommand(Ma2chBoxController ma2chBoxController, Integer value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // bit 1 of the MADI settings holds the SC frame type
        devData.cMADISettings = Bits.setBit(devData.cMADISettings, 1, value);
        // The message is built only after the bit is stored because it is made from devData; bit 1
        // has the mask 2, which is SC_FORMAT_96 in Ma2chBoxDataLibrary.
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetMADIOutSettings(byteBufferTx, devData);
        super.execute();
    }
}
