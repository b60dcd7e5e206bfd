/*
 * Builds a "set" message that carries a boolean for the ["mirroring","include_snapshots"] path.
 * The constructor parses that path text into a JSON array node for the message object and wraps
 * the flag as a boolean payload.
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

public class SetMirroringIncludeSnapshots extends JSONCommand {
    private final boolean newValue;

    public SetMirroringIncludeSnapshots(JSONController controller, final boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.newValue = newValue;
        // An IOException from parsing is logged and swallowed, so in that case neither the object
        // nor the payload is set, and the constructor still returns normally to its caller.
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"mirroring\",\"include_snapshots\"]";
    }
}
