/*
 * Builds a "set" JSON message that writes an integer position value into one snapshot entry. The
 * constructor sets the type, parses the buildObj path into obj, and wraps the value as a numeric
 * payload.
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

public class SetSnapshotPosition extends JSONCommand {

    public SetSnapshotPosition(JSONController controller, int snapshotIdx, Integer newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);
            // numberNode(Integer) returns a ValueNode rather than an IntNode because Jackson maps
            // a null Integer to a JSON null node. A value such as 4 becomes an integer node.
            ValueNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int snapshotIdx) {
        // buildObj(1) returns ["snapshots",1,"position"].
        return "[\"snapshots\",%s,\"position\"]".formatted(snapshotIdx);
    }

}
