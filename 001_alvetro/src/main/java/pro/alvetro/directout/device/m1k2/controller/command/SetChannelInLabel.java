/*
 * Renames one input channel through label group 128 and stores the new name in channelInLabel at
 * the same position.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetChannelInLabel extends SetLabel
{
    public SetChannelInLabel(final M1k2CommandManager commandManager, final int pos, final String newLabel)
    {
        super(commandManager, pos, newLabel);
    }

    @Override
    int getGroup()
    {
        return 128;
    }

    @Override
    public void execute() throws Exception
    {
        final M1k2Data data = this.getData();
        final String newLabel = this.getNewLabel();
        // The cache is written only if the send returns without an exception.
        super.execute();
        data.channelInLabel[this.getPos()] = newLabel;
    }
}
