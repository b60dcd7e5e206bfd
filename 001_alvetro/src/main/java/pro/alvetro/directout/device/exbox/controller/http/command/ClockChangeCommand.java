/*
 * Command that posts "clockchange:" followed by the ClockSource's clock-change code, taken from
 * getClockChangeCode rather than getCode.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;

public class ClockChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "clockchange";

    private final ClockSource val;

    public ClockChangeCommand(ExBoxController controller, ClockSource val) {
        super(controller);
        this.val = val;
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public void execute() throws Exception {
        // Set just before super.execute, which composes "clockchange:<code>" from it. A null val
        // throws NullPointerException before any request.
        setBodyParameter(val.getClockChangeCode().toString());
        super.execute();
    }
}
