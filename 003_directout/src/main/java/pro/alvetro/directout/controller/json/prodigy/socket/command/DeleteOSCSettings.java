/*
 * Builds a "cmd" message that carries d_osc_settings as its text payload and has no obj, using
 * GenericCommand's one-argument constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class DeleteOSCSettings extends GenericCommand {

    public static final String DELETE_OSC_SETTINGS = "d_osc_settings";

    public DeleteOSCSettings(final JSONController controller) {
        super(controller, DELETE_OSC_SETTINGS);
    }

}
