/*
 * Builds a "set" message that replaces the whole auto clock priority list in one step. The
 * constructor parses the path from the private buildObj into the message's obj using the
 * controller's ObjectMapper. It then turns the list into a payload of [index, {priority}] pairs.
 * The public buildObj(int) gives the longer path of a single entry's priority field.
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
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetAutoClockPriorities extends ProdigyCommand {
    /**
     * The caller's list as passed in; the payload holds its values as they were when the
     * constructor ran.
     */
    private final List<Integer> newValue;

    public SetAutoClockPriorities(ProdigyController controller, List<Integer> newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // Parsing the fixed text ["settings","clock_source"] gives a JSON array node; if it
            // throws, the catch below logs it and the message keeps only its type.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            ObjectNode payload = JsonNodeFactory.instance.objectNode();
            ArrayNode array = JsonNodeFactory.instance.arrayNode();
            // Each list position becomes the entry's index, e.g. [3,1] gives
            // {"auto_clock":[[0,{"priority":3}],[1,{"priority":1}]]}; an empty list gives an empty
            // auto_clock array.
            for (int i = 0; i < newValue.size(); i++) {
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
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    private static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"clock_source\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
    /**
     * Appends idx unquoted so it parses as a number, e.g. idx 2 yields
     * ["settings","clock_source","auto_clock",2,"priority"].
     */
    @NotNull
    public static String buildObj(int idx) {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"clock_source\",");
        sblTmplt.append("\"auto_clock\",");
        sblTmplt.append(idx).append(",");
        sblTmplt.append("\"priority\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
