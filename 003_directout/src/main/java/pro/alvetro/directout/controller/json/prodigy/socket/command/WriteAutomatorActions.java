package pro.alvetro.directout.controller.json.prodigy.socket.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pro.alvetro.directout.controller.json.JSONController;

public class WriteAutomatorActions extends GenericCommand {

    /**
     * Command used to write the automator actions
     *
     * @param payload Payload that will be used for the cmd_value
     */
    public WriteAutomatorActions(JSONController controller, String payload) {
        // The payload is encoded as UTF-8 and then Base64 before it becomes cmd_value, the form
        // in which the matching read command gets it back.
        super(controller, WRITE_AUTOMATOR_ACTIONS, Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
    }

    public static final String WRITE_AUTOMATOR_ACTIONS = "w_automator_actions";
}
