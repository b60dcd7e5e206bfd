/*
 * Base for commands that only describe a value mapping: subclasses supply an annotated buildObj
 * query, while execute is overridden to always throw a checked Exception.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command.dummy;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public abstract class ProdigyDummyCommand extends ProdigyCommand {
    public ProdigyDummyCommand(ProdigyController<?> controller) {
        super(controller);
    }

    @Override
    public void execute() throws Exception {
        throw new Exception("Command is not executable.");
    }
}
