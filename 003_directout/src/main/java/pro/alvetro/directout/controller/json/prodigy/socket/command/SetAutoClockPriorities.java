/*
 * Builds one "set" message that writes the priority of every auto-clock entry at once. The obj is
 * the clock_source path from the private buildObj, and the payload wraps an array of [index,
 * {"priority": value}] pairs in which each index is the list position. The public buildObj(int)
 * builds a single-entry path that the constructor does not use.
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

public class SetAutoClockPriorities extends JSONCommand {

    private final List<Integer> newValue;

    public SetAutoClockPriorities(JSONController jsonController, List<Integer> newValue) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // payload: {"auto_clock": [[index, {"priority": value}], ...]}
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            ArrayNode array = JsonNodeFactory.instance.arrayNode();
            // The list position becomes the entry index, so [5, 2] gives
            // {"auto_clock":[[0,{"priority":5}],[1,{"priority":2}]]}. An empty list gives an empty
            // array. A null list throws NullPointerException at size(), which the IOException
            // handler does not catch.
            for(int i = 0; i < newValue.size(); i++){
                Integer integer = newValue.get(i);
                ArrayNode elArray = JsonNodeFactory.instance.arrayNode();
                ObjectNode entry = JsonNodeFactory.instance.objectNode();
                entry.put("priority", integer);
                elArray.add(JsonNodeFactory.instance.numberNode(i));
                elArray.add(entry);
                array.add(elArray);
            }
            payload.set("auto_clock", array);
            jsonMessage.setPayload(payload);

        } catch (IOException e) {
            // Only a parse error of the obj path reaches here; it is logged and the message is
            // left without obj or payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Addresses clock_source as a whole; the auto_clock key and entry indices are carried in the
     * payload instead of the path.
     */
    private static @NotNull String buildObj() {
        return "[\"settings\",\"clock_source\"]";
    }

    /**
     * Single-entry path, for example buildObj(2) gives
     * ["settings","clock_source","auto_clock",2,"priority"].
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"settings\",\"clock_source\",\"auto_clock\"," + idx + ",\"priority\"]";
    }

}
