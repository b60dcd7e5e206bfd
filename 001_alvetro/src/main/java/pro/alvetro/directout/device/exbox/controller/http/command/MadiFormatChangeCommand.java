/*
 * Command that posts "madiformatchange:" followed by the given string.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;

public class MadiFormatChangeCommand extends ExBoxCommand{

    private final static String CMD_NAME = "madiformatchange";

    private final String val;

    public MadiFormatChangeCommand(ExBoxController controller, String val) {
        super(controller);
        this.val = val;
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public void execute() throws Exception {
        // No check or formatting is applied: val goes into the body unchanged, and a null val
        // would be sent as the text "null".
        setBodyParameter(val);
        super.execute();
    }
}
