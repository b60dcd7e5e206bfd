/*
 * Abstract base for the device commands: it holds the command manager and supplies an empty
 * execute that the commands here call through super before sending.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import pro.alvetro.api.device.Command;

public abstract class AuthenticateCommand implements Command {

    private final M1k2CommandManager m1k2CommandManager;

    public AuthenticateCommand(M1k2CommandManager m1k2CommandManager) {
        this.m1k2CommandManager = m1k2CommandManager;
    }

    @Override
    public void execute() throws Exception {
    }

}
