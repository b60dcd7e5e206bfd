/*
 * Sends the d_osc_live_client command through GenericCommand with the payload Base64-encoded from
 * its UTF-8 bytes.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class DeleteOSCLiveClient extends GenericCommand {

    public static final String DELETE_OSC_LIVE_CLIENT = "d_osc_live_client";

    public DeleteOSCLiveClient(
            final ProdigyController controller,
            final String payload) {
        super(
                controller,
                DELETE_OSC_LIVE_CLIENT,
                Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
    }
}
