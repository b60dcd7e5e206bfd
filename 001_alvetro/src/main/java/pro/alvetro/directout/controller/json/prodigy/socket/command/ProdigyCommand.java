/*
 * Common base of these commands: getController narrows the controller held by JSONCommand to
 * ProdigyController, so subclasses reach getSocketManager and getOptimizedValueMap without
 * casting.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public abstract class ProdigyCommand extends JSONCommand {

    public ProdigyCommand(ProdigyController<?> controller) {
        super(controller);
    }

    @Override
    public ProdigyController<?> getController() {
        // The cast matches the constructor, which accepts only a ProdigyController.
        return (ProdigyController<?>)super.getController();
    }
}
