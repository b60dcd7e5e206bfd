/*
 * Builds a "set" message that sets a number for one channel under settings, group, dsp_assignment.
 * The channel is placed in the path from buildObj, which is parsed into obj, and the new value
 * becomes a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetGroupDSPAssignment extends ProdigyCommand {
    private final int channel;
    private final int newValue;

    public SetGroupDSPAssignment(ProdigyController controller, int channel, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            // Channel 4 gives ["settings","group","dsp_assignment",4]; a parse failure is logged
            // and obj and payload stay unset.
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The channel ends the path, so the payload targets the entry at that position, not a named
     * field inside it.
     */
    @NotNull
    public static String buildObj(int channel) {
        StringBuilder buf = new StringBuilder();
        buf.append("[");
        buf.append("\"settings\",");
        buf.append("\"group\",");
        buf.append("\"dsp_assignment\",");
        buf.append(channel);
        buf.append("]");
        return buf.toString();
    }
}
