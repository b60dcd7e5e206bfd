/*
 * Parameterless "update" command that posts "update:". Every UpdateCommand equals every other and
 * they share the class hash code.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;

public class UpdateCommand extends ExBoxCommand {

    private final static String CMD_NAME = "update";

    public UpdateCommand(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        // Only delegates to the base; no parameter is set, so the empty default is sent.
        super.execute();
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public boolean equals(Object o) {
        // Ignores the controller, so an equals-based collection treats any two UpdateCommands as
        // duplicates; hashCode matches this.
        return (o instanceof UpdateCommand);
    }

    @Override
    public int hashCode() {
        return this.getClass().hashCode();
    }
}
