/*
 * Builds a "set" message for one automix group's bias. The constructor parses the path from
 * buildObj into a JSON tree for the message's obj and wraps the double as a numeric payload.
 * Equality and hashing look only at the controller and the group index, never at the value.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAutomixGroupBias extends JSONCommand {
    private final int groupOrdinal;
    private final double newValue;

    public SetAutomixGroupBias(JSONController controller, int groupOrdinal, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.groupOrdinal = groupOrdinal;
        this.newValue = newValue;
        try {
            // readTree turns the path string into a JSON array node. If it throws, the error is
            // logged and neither obj nor payload is set on the message.
            final JsonNode obj = mapper.readTree(buildObj(this.groupOrdinal));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int ordinal) {
        // For ordinal 3 this returns ["settings","automix",3,"bias"]. Any int, negatives included,
        // gives a well-formed JSON array.
        return "[\"settings\",\"automix\"," + ordinal + ",\"bias\"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetAutomixGroupBias that = (SetAutomixGroupBias) o;
        // newValue is left out, so a bias of 0.5 and a bias of -1.0 for group 2 on the same
        // controller compare equal. hashCode uses the same two fields, which keeps it consistent
        // with equals.
        return Objects.equals(getController(), that.getController()) && Objects.equals(groupOrdinal, that.groupOrdinal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), groupOrdinal);
    }
}
