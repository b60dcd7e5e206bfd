/*
 * Builds a "set" message that writes the author text of the snapshot at one index. buildObj(int)
 * splices the index into the path, which the mapper parses into a JSON array for obj, and the
 * author string is sent as a text payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSnapshotAuthor extends ProdigyCommand {

    public SetSnapshotAuthor(ProdigyController controller, int snapshotIdx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);

            TextNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Parse failures are logged and leave the message without obj and payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // For example, index 4 gives ["snapshots",4,"author"].
        return "[\"snapshots\"," + idx + ",\"author\"]";
    }
}
