/*
 * Builds a "set" message that renames the snapshot at one index. buildObj(int) puts the index into
 * the path, which the controller's mapper parses into a JSON array for obj, and the new name is
 * sent as a text payload. This class writes nothing to local state on acknowledgement.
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

public class SetSnapshotName extends ProdigyCommand {

    public SetSnapshotName(ProdigyController controller, int snapshotIdx, String newValue) {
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
            // Failures are logged, not rethrown.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // For example, index 3 gives ["snapshots",3,"name"].
        return "[\"snapshots\"," + idx + ",\"name\"]";
    }
}
