/*
 * Writes the SFP channel-count bit into devData's MADI settings byte and builds a
 * SetMADIOutSettings message from it, sending the whole byte together with any other MADI bits.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetSFPChannelCountCommand extends Ma2chBoxCommand {

    private final Integer value;

    public SetSFPChannelCountCommand(Ma2chBoxController ma2chBoxController, Integer value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // bit 4 of the MADI settings holds the SFP channel count
        devData.cMADISettings = Bits.setBit(devData.cMADISettings, 4, value);
        // The message is built after the bit is stored because it is made from devData; bit 4 has
        // the mask 16, which is SFP_MODE_64 in Ma2chBoxDataLibrary.
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetMADIOutSettings(byteBufferTx, devData);
        super.execute();
    }
}
