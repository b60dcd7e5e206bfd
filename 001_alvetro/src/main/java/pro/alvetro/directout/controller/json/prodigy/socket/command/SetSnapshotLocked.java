/*
 * Builds a "set" message that locks or unlocks the snapshot at one index. buildObj(int) places the
 * index in the path, and the flag is sent as a boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSnapshotLocked extends ProdigyCommand {

    public SetSnapshotLocked(ProdigyController controller, int snapshotIdx, Boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);

            // The Boolean argument is unboxed into booleanNode(boolean), so it must not be null.
            BooleanNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Parse failures are only logged, not rethrown.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // For example, index 7 gives ["snapshots",7,"locked"].
        return "[\"snapshots\"," + idx + ",\"locked\"]";
    }
}
