/*
 * Sends a "set" request that writes the author text of one snapshot. The snapshot index comes
 * second in the path, after "snapshots" and before the field name, so index 4 gives
 * ["snapshots",4,"author"]. The author goes out as a JSON string payload.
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

public class SetSnapshotAuthor extends JSONCommand {

    public SetSnapshotAuthor(JSONController controller, int snapshotIdx, String newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // Neither the index nor the text is kept in a field. On a parse failure the error is
            // logged and the message has no obj or payload.
            final JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);
            TextNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"snapshots\"," + idx + ",\"author\"]";
    }
}
