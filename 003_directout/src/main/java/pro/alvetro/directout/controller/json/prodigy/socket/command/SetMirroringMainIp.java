/*
 * Builds a "set" message that writes a text value to the ["mirroring","main_ip"] path. buildObj
 * supplies the path as JSON text, which is parsed into an array node for the message object, and
 * the given string becomes a text payload.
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

public class SetMirroringMainIp extends JSONCommand {
    private final int idx;
    private final String newValue;

    public SetMirroringMainIp(JSONController controller, final int idx, final String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        // A parse failure is only logged, so the message is then left without this object and
        // payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // The string is wrapped as a JSON text node, so it is sent as a quoted JSON string
            // exactly as the caller passed it.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int idx) {
        return "[\"mirroring\",\"main_ip\"]";
    }
}
