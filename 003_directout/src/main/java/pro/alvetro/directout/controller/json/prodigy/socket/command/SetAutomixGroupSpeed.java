/*
 * Builds a "set" message for an automix group's speed. The group path from buildObj is parsed into
 * the obj node, and the int is sent as a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAutomixGroupSpeed extends JSONCommand {
    private final int groupOrdinal;
    private final int newValue;

    public SetAutomixGroupSpeed(JSONController controller, int groupOrdinal, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.groupOrdinal = groupOrdinal;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.groupOrdinal));
            jsonMessage.setObj(obj);
            // The int overload of numberNode keeps the payload integral, so 4 serialises as 4
            // rather than 4.0 as a double payload would.
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int ordinal) {
        // For ordinal 1 this gives ["settings","automix",1,"speed"], with the index as the third
        // array element.
        return "[\"settings\",\"automix\"," + ordinal + ",\"speed\"]";
    }
}
