/*
 * Builds a "set" message that mutes or unmutes one indexed input. The constructor fills the
 * inherited message with the type, a path array from buildObj parsed by the socket manager's
 * mapper, and a numeric payload derived from the flag.
 */
package pro.alvetro.directout.device.prodigyMX.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetInputMute extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetInputMute(ProdigyController<?> controller, int idx, boolean newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            // A parse failure is only logged; obj and payload then stay unset.
            final JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            // The flag goes out as a number, not a JSON boolean: true becomes 1 and false becomes
            // 0.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // For idx 2 this returns ["settings","input_mute",2].
        return "[\"settings\",\"input_mute\"," + idx + "]";
    }
}
