/*
 * Builds a "cmd" message that carries d_osc_clients as its text payload and has no obj, using
 * GenericCommand's one-argument constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class DeleteOSCClients extends GenericCommand {

    public static final String DELETE_OSC_CLIENTS = "d_osc_clients";

    public DeleteOSCClients(final JSONController controller) {
        super(controller, DELETE_OSC_CLIENTS);
    }

}
