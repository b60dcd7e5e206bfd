/*
 * Builds a "set" message that writes a whole snapshot entry at one index as a JSON object. The
 * index goes into the obj path ["snapshots",idx]. The payload object is assembled field by field
 * from the Snapshot, so its keys and their order are fixed: valid, position, name, author,
 * description, locked.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.Snapshot;

public class SetSnapshot extends ProdigyCommand {

    private final int snapshotIdx;

    public SetSnapshot(ProdigyController controller, int snapshotIdx, Snapshot snapshot) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.snapshotIdx = snapshotIdx;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.snapshotIdx));
            jsonMessage.setObj(obj);

            // The payload is built by hand, so exactly these six keys are sent, whatever other
            // properties Snapshot has.
            ObjectNode payload = JsonNodeFactory.instance.objectNode();

            Boolean valid = snapshot.getValid();

            payload.put("valid", valid);
            payload.put("position", snapshot.getPosition());

            // Only a valid snapshot sends its own text and lock state. An invalid one is sent with
            // empty strings and locked false, so the slot's text and lock are blanked whatever the
            // Snapshot object holds.
            if (valid) {
                payload.put("name", snapshot.getName());
                payload.put("author", snapshot.getAuthor());
                payload.put("description", snapshot.getDescription());
                payload.put("locked", snapshot.isLocked());
            } else {
                payload.put("name", "");
                payload.put("author", "");
                payload.put("description", "");
                payload.put("locked", false);
            }

            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"snapshots\"," + idx + "]";
    }
}
