/*
 * Command that posts "uartchange:" followed by the Uart value's code as a string.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Uart;

public class UartChangeCommand extends ExBoxCommand{

    private final static String CMD_NAME = "uartchange";

    private final Uart val;

    public UartChangeCommand(ExBoxController controller, Uart uartVal) {
        super(controller);
        this.val = uartVal;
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
