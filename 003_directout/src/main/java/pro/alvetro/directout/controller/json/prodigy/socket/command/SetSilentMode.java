/*
 * Sends a "set" request that switches the fan's silent mode through the fixed path
 * ["fan","silent"]. SetOutputMute sends 1 or 0, but this flag goes out as a JSON boolean.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSilentMode extends JSONCommand {

    private final boolean newValue;

    public SetSilentMode(JSONController controller, boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // A parse failure is logged, and the message then keeps only its "set" type.
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // booleanNode produces the JSON literals true and false, not numbers.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"fan\",\"silent\"]";
    }
}
