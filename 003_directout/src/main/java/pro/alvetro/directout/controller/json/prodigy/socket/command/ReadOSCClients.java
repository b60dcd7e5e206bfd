/*
 * Requests the OSC clients by handing the fixed command string r_osc_clients to GenericCommand,
 * with no state of its own.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ReadOSCClients extends GenericCommand {
    public static final String READ_OSC_CLIENTS = "r_osc_clients";

    public ReadOSCClients(final JSONController controller) {
        super(controller, READ_OSC_CLIENTS);
    }
}
