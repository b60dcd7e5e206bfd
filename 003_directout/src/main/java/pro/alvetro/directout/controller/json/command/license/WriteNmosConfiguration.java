package pro.alvetro.directout.controller.json.command.license;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;

public class WriteNmosConfiguration extends GenericCommand {

    /**
     * Command used to write the NMOS configuration
     *
     * @param payload Payload that will be used for the cmd_value
     */
    public WriteNmosConfiguration(JSONController controller, String payload) {
        // The payload is encoded as UTF-8 and then Base64 before it becomes cmd_value, the form
        // in which the matching read command gets it back.
        super(controller, WRITE_NMOS_CONFIGURATION, Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
    }

    public static final String WRITE_NMOS_CONFIGURATION = "w_nmos_config";
}
