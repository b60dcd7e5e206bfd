/*
 * Builds a "set" message that turns the frame_96k flag of one MADI entry on or off, targeting
 * ["settings","madi",idx,"frame_96k"] with a JSON boolean payload.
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

public class SetAceMadi96k extends JSONCommand {


    private final boolean newValue;
    private final int idx;


    public SetAceMadi96k(JSONController controller, int idx, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;
        this.idx = idx;

        try {
            // A parse failure is logged and leaves obj and payload unset, yet the constructor
            // still completes.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);

            // Unlike the generator mutes, the flag stays a boolean: idx 2 and false give
            // [...,2,"frame_96k"] with payload false.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int madiIdx) {
        return "[\"settings\",\"madi\"," + madiIdx + ",\"frame_96k\"]";
    }
}
