/*
 * Builds a "set" JSON message that sets the locked flag of one snapshot. The path from buildObj
 * becomes obj and the flag becomes a boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSnapshotLocked extends JSONCommand {

    public SetSnapshotLocked(JSONController controller, int snapshotIdx, Boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = mapper.readTree(buildObj(snapshotIdx));
            jsonMessage.setObj(obj);
            // booleanNode takes a primitive boolean, so newValue is unboxed here. A null Boolean
            // throws NullPointerException, which the IOException handler does not catch.
            BooleanNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int snapshotIdx) {
        // buildObj(5) returns ["snapshots",5,"locked"]. A negative index is formatted unchanged,
        // for example -1.
        return "[\"snapshots\",%s,\"locked\"]".formatted(snapshotIdx);
    }

}
