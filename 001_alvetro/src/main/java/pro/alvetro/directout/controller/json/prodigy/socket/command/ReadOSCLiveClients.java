/*
 * Sends "r_osc_live_clients" as the payload of a "cmd" message with no obj, through
 * GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ReadOSCLiveClients extends GenericCommand {
    public static final String READ_OSC_LIVE_CLIENTS = "r_osc_live_clients";

    public ReadOSCLiveClients(ProdigyController controller) {
        super(controller, READ_OSC_LIVE_CLIENTS);
    }
}
