/*
 * Builds a "set" message that turns the auto_src flag of one MADI entry on or off, targeting
 * ["settings","madi",idx,"auto_src"] with a JSON boolean payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAceMadiAutoFastSRC extends JSONCommand {


    private final int idx;
    private final boolean newValue;

    public SetAceMadiAutoFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        try {
            // A parse failure is logged and leaves obj and payload unset, yet the constructor
            // still completes.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);

            // The flag is sent as a boolean: idx 1 and true give [...,1,"auto_src"] with payload
            // true.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"auto_src\"]";
    }
}
