/*
 * Builds a "set" JSON message that writes a text label for one summing bus master channel. The
 * channel and the new text are kept in final fields, and the path comes from buildObj.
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

public class SetSumBusMasterLabel extends JSONCommand {
    private final int channel;
    private final String newValue;

    public SetSumBusMasterLabel(JSONController controller, int channel, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            // The path is built from the field rather than the parameter. Both hold the same value
            // here because the field is assigned just above.
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // The label string is wrapped as a TextNode, so it is sent as a JSON string.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(0) returns ["settings","sum_bus_master",0,"label"]. The gain and meter commands
        // share this prefix and differ only in the last element.
        return "[\"settings\",\"sum_bus_master\",%s,\"label\"]".formatted(channel);
    }

}
