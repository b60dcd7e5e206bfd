/*
 * Command base for a ProdigyMPController that keeps its own typed reference, so getController
 * returns the narrower controller type and subclasses need no cast.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class ProdigyMPCommand extends ProdigyCommand {
    private final ProdigyMPController controller;

    public ProdigyMPCommand(ProdigyMPController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public ProdigyMPController getController() {
        return controller;
    }
}
