/*
 * Builds a "set" message that addresses one input manager's settings and fills its payload with
 * one priority per list position. The obj path comes from buildObj, and the payload pairs each
 * index of newValue with an entry object that holds that priority. buildPrioritiesObj forms the
 * longer path to a single entry's priority field.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class MavenSetInputManagerPriorities extends JSONCommand {

    private final List<Integer> newValue;
    private final int inputManagerId;

    public MavenSetInputManagerPriorities(@NotNull JSONController controller, final int inputManagerId, final List<Integer> newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage msg = getJsonMessage();
        msg.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            final JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            msg.setObj(obj);

            final ObjectNode payload = JsonNodeFactory.instance.objectNode();
            final ArrayNode array = JsonNodeFactory.instance.arrayNode();

            // List position becomes the entry index: for [5,3] the payload is
            // {"entries":[[0,{"priority":5}],[1,{"priority":3}]]}. An empty list gives
            // "entries":[]. A null list throws NullPointerException, which the IOException catch
            // does not handle.
            for (int i = 0; i < newValue.size(); i++) {
                final Integer integer = newValue.get(i);

                final ArrayNode elArray = JsonNodeFactory.instance.arrayNode();
                final ObjectNode entry = JsonNodeFactory.instance.objectNode();
                // Jackson writes a null list element as "priority":null.
                entry.put("priority", integer);
                elArray.add(JsonNodeFactory.instance.numberNode(i));
                elArray.add(entry);
                array.add(elArray);
            }
            payload.set("entries", array);

            msg.setPayload(payload);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        return "[\"settings\",\"input_manager\"," + inputManagerId + "]";
    }

    @NotNull
    public static String buildPrioritiesObj(int inputManagerId, int entry) {
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entry + ",\"priority\"]";
    }
}
