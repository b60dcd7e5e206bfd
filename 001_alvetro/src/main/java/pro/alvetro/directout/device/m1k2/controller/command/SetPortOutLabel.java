/*
 * Renames an output port by reusing SetLabel's execute with the output port group, then mirrors
 * the new label into M1k2Data's channelTypeOutLabel.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;
import pro.alvetro.directout.device.m1k2.controller.enums.Constants;

public class SetPortOutLabel extends SetLabel {


    public SetPortOutLabel(M1k2CommandManager commandManager, int pos, String newLabel) {
        super(commandManager, pos, newLabel);
    }

    @Override
    int getGroup() {
        return Constants.OUTPUT_PORT_GROUP;
    }

    @Override
    public void execute() throws Exception {
        // Data and label are read before super.execute(). The array write after it is skipped if
        // that call throws, and pos must index the array.
        M1k2Data data = this.getData();
        String newLabel = this.getNewLabel();

        super.execute();

        // Only if everything is alright
        data.channelTypeOutLabel[this.getPos()] = newLabel;
    }
}
