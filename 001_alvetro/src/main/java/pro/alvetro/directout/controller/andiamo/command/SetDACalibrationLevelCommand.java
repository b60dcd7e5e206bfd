/*
 * Converts a calibration value with AndiamoController.calibrationFromAlvetro, stores it in
 * devData.iDACal and sends the message that the wrapper's SetADCal builds from devData.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetDACalibrationLevelCommand extends AndiamoCommand {

    private final Double value;

    public SetDACalibrationLevelCommand(AndiamoController andiamoController, Double value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        devData.iDACal = AndiamoController.calibrationFromAlvetro(value);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetADCal(byteBufferTx, devData);
        // This absolute put overwrites the last message byte with 0xF7 and leaves the buffer
        // position unchanged. A sizeTx of 0 would make the index -1 and throw.
        byteBufferTx.put(sizeTx - 1, (byte) 0xF7);
        super.execute();
    }

}
