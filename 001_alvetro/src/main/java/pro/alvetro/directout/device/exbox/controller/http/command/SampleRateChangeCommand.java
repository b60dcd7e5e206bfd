/*
 * Command that posts "samplerate_change:" followed by the RavSampleRate value's code as a string.
 * The name uses an underscore, unlike the other command names.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.RavSampleRate;

public class SampleRateChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "samplerate_change";

    private final RavSampleRate val;

    public SampleRateChangeCommand(ExBoxController controller, RavSampleRate val) {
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
