/*
 * Builds a "set" JSON message that writes a new creation timestamp into one snapshot entry. The
 * constructor sets the message type, parses the path array from buildObj into the message's obj,
 * and wraps the value as the payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSnapshotCreationTimestamp extends JSONCommand {

    /**
     * The type is set before the try block. If parsing fails, the logged message still has type
     * "set" but no obj or payload. Jackson's numberNode(Long) turns a null newValue into a JSON
     * null node, which is why the payload is typed as ValueNode.
     */
    public SetSnapshotCreationTimestamp(JSONController controller, int snapshotIdx, Long newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);
            ValueNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int snapshotIdx) {
        // For snapshotIdx 3 this returns ["snapshots",3,"creation_timestamp"].
        return "[\"snapshots\",%s,\"creation_timestamp\"]".formatted(snapshotIdx);
    }

}
