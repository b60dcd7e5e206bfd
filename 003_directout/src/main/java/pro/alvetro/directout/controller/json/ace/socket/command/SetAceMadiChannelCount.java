/*
 * Builds a "set" message that writes the ch_mode value of one MADI entry, targeting
 * ["settings","madi",idx,"ch_mode"] with the given integer as a numeric payload.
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

public class SetAceMadiChannelCount extends JSONCommand {


    private final int idx;
    private final int newValue;


    public SetAceMadiChannelCount(JSONController controller, int idx, int newValue) {
        super(controller);

        /*
         payload"ch_mode"
         */
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        try {
            // A parse failure is logged and leaves obj and payload unset, yet the constructor
            // still completes.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            // The int is not range-checked: idx 1 and value 3 give [...,1,"ch_mode"] with payload
            // 3.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int madiIdx) {
        return "[\"settings\",\"madi\"," + madiIdx + ",\"ch_mode\"]";
    }
}
