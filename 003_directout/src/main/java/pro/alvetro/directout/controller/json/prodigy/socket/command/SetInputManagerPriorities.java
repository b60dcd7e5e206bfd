/*
 * Sends one "set" request that rewrites the priority of every entry of one input manager. Unlike
 * the single-field commands, the address stops at the manager itself. The payload is an object
 * whose "entries" array pairs each list position with a {"priority": value} object. The list index
 * becomes the entry index, so the order of newValue decides which entry gets which priority. A
 * parse failure is logged, and the payload is then not built.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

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

public class SetInputManagerPriorities extends JSONCommand {

    private final List<Integer> newValue;
    private final int inputManagerId;

    public SetInputManagerPriorities(JSONController controller, int inputManagerId, List<Integer> newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            // obj is ["settings","input_manager",id] with no trailing field name, because the
            // field being set, entries, is named inside the payload.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            ArrayNode array = JsonNodeFactory.instance.arrayNode();

            // For example, newValue [2, 0, 1] yields
            // {"entries":[[0,{"priority":2}],[1,{"priority":0}],[2,{"priority":1}]]}, and an empty
            // list yields {"entries":[]}. A null list throws NullPointerException here, which the
            // IOException handler does not catch.
            for (int i = 0; i < newValue.size(); i++) {
                Integer integer = newValue.get(i);
                ArrayNode elArray = JsonNodeFactory.instance.arrayNode();
                ObjectNode entry = JsonNodeFactory.instance.objectNode();
                entry.put("priority", integer);
                // Each pair is a two-element array: the numeric position first, then the object
                // holding the priority.
                elArray.add(JsonNodeFactory.instance.numberNode(i));
                elArray.add(entry);
                array.add(elArray);
            }
            payload.set("entries", array);
            jsonMessage.setPayload(payload);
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
        // Builds the address of a single entry; manager 1, entry 3 gives
        // ["settings","input_manager",1,"entries",3].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entry + "]";
    }
}
