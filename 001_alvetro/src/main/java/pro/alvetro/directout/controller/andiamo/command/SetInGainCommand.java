/*
 * Updates one channel's entry in devData.cInGain and sends the wrapper's SetInGain message for
 * that channel, unless the stored gain already matches.
 */
package pro.alvetro.directout.controller.andiamo.command;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetInGainCommand extends AndiamoCommand {

    private final byte value;
    private final int channel;

    public SetInGainCommand(AndiamoController andiamoController, byte value, int channel) {
        super(andiamoController);
        this.value = value;
        this.channel = channel;
    }

    public Integer getChannel() {
        return channel;
    }

    @Override
    public void execute() throws Exception {
        // On an unchanged gain the method returns early, so neither the wrapper nor the inherited
        // execute runs and sizeTx is not reassigned.
        if (devData.cInGain[channel] == value) {
            return;
        }

        // A channel outside cInGain throws ArrayIndexOutOfBoundsException at the comparison above,
        // before anything changes.
        devData.cInGain[channel] = value;
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetInGain(byteBufferTx, devData, channel);
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the channel, so two commands for one channel are equal
        // whatever their gains, and a hash-based set keeps only one of them.
        return o instanceof SetInGainCommand && ((SetInGainCommand) o).getChannel().equals(getChannel());
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(channel);
    }

}
