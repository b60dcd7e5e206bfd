/*
 * Parameterless "init" command that posts "init:". All InitCommand instances are equal and share
 * one hash code, whatever controller they hold.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;

public class InitCommand extends ExBoxCommand {

    private final static String CMD_NAME = "init";

    public InitCommand(ExBoxController controller) {
        super(controller);
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public boolean equals(Object o) {
        // Ignores the controller, so an equals-based collection treats any two InitCommands as
        // duplicates; hashCode matches this.
        return (o instanceof InitCommand);
    }

    @Override
    public int hashCode() {
        return this.getClass().hashCode();
    }
}
