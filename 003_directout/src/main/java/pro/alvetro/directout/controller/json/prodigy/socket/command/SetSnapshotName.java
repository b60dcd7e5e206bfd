/*
 * Builds a "set" JSON message that renames one snapshot. The constructor sets the type, parses the
 * path from buildObj into obj, and wraps the new name as a TextNode payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSnapshotName extends JSONCommand {

    public SetSnapshotName(JSONController controller, int snapshotIdx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // If the path string cannot be parsed, the catch below logs the error, and the message
            // keeps type "set" with no obj or payload.
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);
            TextNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int snapshotIdx) {
        // buildObj(2) returns ["snapshots",2,"name"]. Only the index varies; the other two path
        // elements are fixed.
        return "[\"snapshots\",%s,\"name\"]".formatted(snapshotIdx);
    }

}
