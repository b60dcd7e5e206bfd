/*
 * Builds a "set" message that writes the whole priority table of one input manager: obj is the
 * path ["settings","input_manager",id] and payload is an entries array pairing each list index
 * with a priority object. A second static helper yields the deeper path down to one entry's
 * priority field.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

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

public class AceSetInputManagerPriorities extends JSONCommand {

    /**
     * Holds the caller's list by reference; later changes to that list show here but do not alter
     * the payload already built.
     */
    private final List<Integer> newValue;
    private final int inputManagerId;

    public AceSetInputManagerPriorities(JSONController controller, int inputManagerId, List<Integer> newValue) {
        super(controller);
        /*
        =====settings, payload {"entries":[[0,{"priority":20}]]===== with server
        =====set"settings"payload.<input_manager, entries, 0, priority>===== with server

        set["settings","input_manager",0]payload{"entries":[[0,{"priority":2}],[1,{"priority":1}],[2,{"priority":3}],[3,{"priority":4}],[4,{"priority":5}],[5,{"priority":0}]
         */
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            // If parsing the path throws, the error is logged and neither obj nor payload is set;
            // a null list instead throws NullPointerException at size(), which is not caught.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            ArrayNode array = JsonNodeFactory.instance.arrayNode();

            // List position becomes the entry index: [2,1,3] yields
            // [[0,{"priority":2}],[1,{"priority":1}],[2,{"priority":3}]], and an empty list yields
            // "entries":[].
            for (int i = 0; i < newValue.size(); i++) {
                Integer integer = newValue.get(i);
                ArrayNode elArray = JsonNodeFactory.instance.arrayNode();
                ObjectNode entry = JsonNodeFactory.instance.objectNode();
                // A null element is written as "priority":null by Jackson's put(String, Integer).
                entry.put("priority", integer);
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
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"entries\"," + entry + ",\"priority\"]";
    }
}
