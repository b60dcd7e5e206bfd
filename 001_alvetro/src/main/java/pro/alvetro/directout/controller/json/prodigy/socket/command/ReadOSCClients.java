/*
 * Sends "r_osc_clients" as the payload of a "cmd" message with no obj, through GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ReadOSCClients extends GenericCommand {
    public static final String READ_OSC_CLIENTS = "r_osc_clients";

    public ReadOSCClients(ProdigyController controller) {
        super(controller, READ_OSC_CLIENTS);
    }
}
