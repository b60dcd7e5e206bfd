package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

/**
 * Sends only the command name, with no value argument.
 */
public class DeleteOSCSettings extends GenericCommand {

    public static final String DELETE_OSC_SETTINGS = "d_osc_settings";

    public DeleteOSCSettings(final ProdigyController controller) {
        super(controller, DELETE_OSC_SETTINGS);
    }
}
