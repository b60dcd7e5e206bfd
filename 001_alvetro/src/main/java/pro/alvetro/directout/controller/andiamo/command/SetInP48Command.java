/*
 * Stores a byte in devData.cP48 for one channel and sends the wrapper's SetP48 message built for
 * that channel.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetInP48Command extends AndiamoCommand {

    private final byte value;
    private final int channel;

    public SetInP48Command(AndiamoController andiamoController, byte value, int channel) {
        super(andiamoController);
        this.value = value;
        this.channel = channel;
    }

    public Integer getChannel() {
        return channel;
    }

    @Override
    public void execute() throws Exception {
        // Unlike SetInGainCommand, there is no unchanged-value check, so every execute sends. A
        // channel outside cP48 throws ArrayIndexOutOfBoundsException.
        devData.cP48[channel] = value;
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetP48(byteBufferTx, devData, channel);
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // The value is ignored, so two commands for the same channel are equal and hash alike
        // through Integer.hashCode(channel).
        return o instanceof SetInP48Command && ((SetInP48Command) o).getChannel().equals(getChannel());
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(channel);
    }

}
