/*
 * Copies a raw line-volume byte into devData and builds the SetVolumeLine message; all instances
 * are equal to each other regardless of their value.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller.command;

import pro.alvetro.directout.device.ma2chboxxl.controller.AbstractMa2chBoxController;
import pro.alvetro.directout.device.ma2chboxxl.controller.Ma2chBoxController;

public class SetVolumeLineCommand extends Ma2chBoxCommand {

    private final byte value;

    public SetVolumeLineCommand(Ma2chBoxController ma2chBoxController, byte value) {
        super(ma2chBoxController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        devData.cVolumeLine = value;
        sizeTx = ((AbstractMa2chBoxController) controller).getMa2chBoxDataLibraryWrapper().SetVolumeLine(byteBufferTx, devData);
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SetVolumeLineCommand) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals because every instance of this class is equal; the
        // same hash is shared with the other two volume commands.
        return SetVolumeCommand.class.hashCode();
    }

}
