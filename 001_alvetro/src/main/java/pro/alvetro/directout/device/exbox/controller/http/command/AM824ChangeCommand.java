/*
 * Command that posts "am824change" with parameter "1" for true and "0" for false, giving for
 * example "am824change:1".
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;

public class AM824ChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "am824change";

    private final boolean val;

    public AM824ChangeCommand(ExBoxController controller, boolean val) {
        super(controller);
        this.val = val;
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public void execute() throws Exception {
        // Set inside execute, just before super.execute builds the request body from it.
        setBodyParameter(val ? "1" : "0");
        super.execute();
    }
}
