/*
 * Writes the transparent-mode flag into devData's audio settings byte and builds a
 * SetAudioSettings message from it, so the other audio flags held in that byte are sent along.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetTransparentModeCommand extends Ma2chBoxCommand {

    private final Boolean value;

    public SetTransparentModeCommand(Ma2chBoxController ma2chBoxController, Boolean value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // bit 6 of the audio settings switches transparent mode
        devData.cAudioSettings = Bits.setBit(devData.cAudioSettings, 6, value);
        // The message is built after the flag is stored because it is made from devData; bit 6 has
        // the mask 64, which is TRANSPARENT_MODE_ON, a value EC_INPUT_2 shares.
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetAudioSettings(byteBufferTx, devData);
        super.execute();
    }

}
