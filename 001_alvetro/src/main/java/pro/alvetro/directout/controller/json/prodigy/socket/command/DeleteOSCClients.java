/*
 * Sends the d_osc_clients command through GenericCommand without a payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class DeleteOSCClients extends GenericCommand {

    public static final String DELETE_OSC_CLIENTS = "d_osc_clients";

    public DeleteOSCClients(final ProdigyController controller) {
        super(controller, DELETE_OSC_CLIENTS);
    }
}
