/*
 * Command that posts "bldschange:" followed by the Blds value's code as a string.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;

public class BldsChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "bldschange";

    private final Blds val;

    public BldsChangeCommand(ExBoxController controller, Blds val) {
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
