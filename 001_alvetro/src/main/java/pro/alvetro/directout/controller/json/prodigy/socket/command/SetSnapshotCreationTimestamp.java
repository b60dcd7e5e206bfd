/*
 * Builds a "set" message that writes the creation timestamp of the snapshot at one index. The
 * index goes into the path from buildObj(int), and the timestamp is sent as a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSnapshotCreationTimestamp extends ProdigyCommand {

    public SetSnapshotCreationTimestamp(ProdigyController controller, int snapshotIdx, Long newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);

            // numberNode(Long) returns a ValueNode because Jackson maps a null Long to a JSON null
            // node. A null timestamp is therefore sent as null instead of failing.
            ValueNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // For example, index 0 gives ["snapshots",0,"creation_timestamp"].
        return "[\"snapshots\"," + idx + ",\"creation_timestamp\"]";
    }
}
