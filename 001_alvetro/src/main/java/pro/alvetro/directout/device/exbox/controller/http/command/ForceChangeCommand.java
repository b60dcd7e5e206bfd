/*
 * Command that posts "forcechange:" followed by the ForceChange value's code as a string.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.ForceChange;

public class ForceChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "forcechange";

    private final ForceChange val;

    public ForceChangeCommand(ExBoxController controller, ForceChange val) {
        super(controller);
        this.val = val;
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public void execute() throws Exception {
        // Must run before super.execute, which reads the parameter into the body. A null val
        // throws NullPointerException here, before any request.
        setBodyParameter(val.getCode().toString());
        super.execute();
    }
}
