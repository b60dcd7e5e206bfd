package pro.alvetro.directout.controller.json.prodigy.socket.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.JSONController;

public class WriteOSCSettings extends GenericCommand {

    /**
     * Command used to write OSC settings
     *
     * @param payload Payload that will be used for the cmd_value
     */
    public WriteOSCSettings(JSONController controller, String payload) {
        // The payload is encoded as UTF-8 and then Base64 before it becomes cmd_value. A null
        // payload throws here.
        super(controller, "w_osc_settings", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Must stay equal to the command name passed to super above.
     */
    public static final String WRITE_OSC_SETTINGS = "w_osc_settings";
}
