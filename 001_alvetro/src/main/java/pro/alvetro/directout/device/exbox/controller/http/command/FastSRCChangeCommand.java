/*
 * Command that posts "fsrcchange:" followed by the FastSrc value's code as a string.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.FastSrc;

public class FastSRCChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "fsrcchange";

    private final FastSrc val;

    public FastSRCChangeCommand(ExBoxController controller, FastSrc val) {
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
