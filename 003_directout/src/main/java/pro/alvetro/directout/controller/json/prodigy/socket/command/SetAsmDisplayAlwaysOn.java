/*
 * Builds a "set" message that writes a boolean to the display always_on setting. The fixed path
 * from buildObj is parsed by the socket manager's ObjectMapper into obj, and newValue becomes the
 * boolean payload.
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

@SuppressWarnings("unused")
public class SetAsmDisplayAlwaysOn extends JSONCommand {

    public SetAsmDisplayAlwaysOn(JSONController jsonController, boolean newValue) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode n = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            // A parse failure is only logged, and the message then has type "set" but neither obj
            // nor payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The path carries no index and is always ["display","always_on"].
     */
    public static @NotNull String buildObj() {
        return "[\"display\",\"always_on\"]";
    }


}
