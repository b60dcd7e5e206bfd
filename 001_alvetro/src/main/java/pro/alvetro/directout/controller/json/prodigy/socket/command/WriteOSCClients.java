/*
 * Sends the generic command w_osc_clients with the payload text first encoded as UTF-8 and then as
 * Base64, so "ab" becomes "YWI=".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class WriteOSCClients extends GenericCommand {

    public static final String WRITE_OSC_CLIENTS = "w_osc_clients";

    public WriteOSCClients(ProdigyController controller, String payload) {
        // A null payload throws NullPointerException at getBytes.
        super(controller, WRITE_OSC_CLIENTS, Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8))); 
     }
}
