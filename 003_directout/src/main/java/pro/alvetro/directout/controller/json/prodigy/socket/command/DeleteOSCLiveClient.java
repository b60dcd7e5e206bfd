/*
 * Builds a GenericCommand with obj d_osc_live_client and the given text as payload, Base64-encoded
 * from its UTF-8 bytes. A null argument throws before the superclass constructor runs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.JSONController;

public class DeleteOSCLiveClient extends GenericCommand {

    public static final String DELETE_OSC_LIVE_CLIENT = "d_osc_live_client";

    public DeleteOSCLiveClient(final JSONController controller, final String payload) {
        super(controller, DELETE_OSC_LIVE_CLIENT, (Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8))));
    }

}
