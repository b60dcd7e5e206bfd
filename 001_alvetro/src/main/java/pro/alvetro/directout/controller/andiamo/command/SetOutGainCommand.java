/*
 * Stores a byte in devData.cOutGain for one channel and sends the wrapper's SetOutGain message
 * built for that channel.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetOutGainCommand extends AndiamoCommand {

    private final byte value;
    private final int channel;

    public SetOutGainCommand(AndiamoController andiamoController, byte value, int channel) {
        super(andiamoController);
        this.value = value;
        this.channel = channel;
    }

    public Integer getChannel() {
        return channel;
    }

    @Override
    public void execute() throws Exception {
        // There is no unchanged-value check here, unlike SetInGainCommand, so repeating a gain
        // sends again. An out-of-range channel throws ArrayIndexOutOfBoundsException.
        devData.cOutGain[channel] = value;
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetOutGain(byteBufferTx, devData, channel);
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // Only the channel decides equality, so commands for the same channel with different gains
        // are equal and share Integer.hashCode(channel).
        return o instanceof SetOutGainCommand && ((SetOutGainCommand) o).getChannel().equals(getChannel());
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(channel);
    }

}
