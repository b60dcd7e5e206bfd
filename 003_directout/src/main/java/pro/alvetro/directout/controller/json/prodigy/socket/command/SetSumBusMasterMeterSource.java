/*
 * Builds a "set" JSON message that writes an integer meter source for one summing bus master
 * channel. The channel and value are kept in final fields, and the path from buildObj is parsed
 * into obj.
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

public class SetSumBusMasterMeterSource extends JSONCommand {
    /**
     * Both fields are assigned before the try block, so they hold the arguments even when the path
     * cannot be parsed and the message has no obj or payload.
     */
    private final int channel;
    private final int newValue;

    public SetSumBusMasterMeterSource(JSONController controller, int channel, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // newValue is a primitive int, so the payload is always a number and never a JSON
            // null.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(1) returns ["settings","sum_bus_master",1,"meter"]. Only the last element
        // differs from the label and gain paths.
        return "[\"settings\",\"sum_bus_master\",%s,\"meter\"]".formatted(channel);
    }

}
