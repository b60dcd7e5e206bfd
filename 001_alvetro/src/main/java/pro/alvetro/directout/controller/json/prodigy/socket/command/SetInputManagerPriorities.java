/*
 * Builds one "set" message that rewrites the priority of every entry of an input manager at once.
 * Unlike the single-field commands, its obj path stops at the manager itself. The payload is an
 * object whose "entries" array pairs each list position with a {"priority": n} object.
 * buildPrioritiesObj gives the deeper path to a single entry but is not used by the constructor.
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

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetInputManagerPriorities extends ProdigyCommand {
    /**
     * The list reference is stored as passed in; the position of each element in it becomes the
     * entry index in the payload.
     */
    private final List<Integer> newValue;
    private final int inputManagerId;

    public SetInputManagerPriorities(ProdigyController controller, int inputManagerId,
                                     List<Integer> newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.inputManagerId = inputManagerId;
        this.newValue = newValue;
        try {
            // The path here ends at the manager (see buildObj), so the target of the set is the
            // whole manager object, and the field names come from the payload.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            ArrayNode array = JsonNodeFactory.instance.arrayNode();
            // A null list throws NullPointerException here, which the IOException handler does not
            // catch. An empty list produces "entries": [].
            for (int i = 0; i < newValue.size(); i++) {
                Integer integer = newValue.get(i);
                ArrayNode elArray = JsonNodeFactory.instance.arrayNode();
                ObjectNode entry = JsonNodeFactory.instance.objectNode();
                entry.put("priority", integer);
                // Each element becomes a pair [index, {"priority": value}]. For example, the list
                // [5,2] gives {"entries":[[0,{"priority":5}],[1,{"priority":2}]]}.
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
        // Example: id 3 gives ["settings","input_manager",3], with no field name after the id.
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + "]";
    }

    @NotNull
    public static String buildPrioritiesObj(int inputManagerId, int entry) {
        // Example: manager 3, entry 1 gives ["settings","input_manager",3,"entries",1], the path
        // to one entry object.
        return "[" + "\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entry + "]";
    }
}
