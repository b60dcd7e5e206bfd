/*
 * A Command that sends one JSONMessage through the controller's socket manager. execute stamps the
 * message with the next sequence number, registers the command as pending, sends it, and can then
 * block on an acknowledgement barrier. The hooks requiresAckBarrier, ackBarrierTimeoutMs and
 * commitChanges return defaults here: false, 20 seconds and a no-op. lodashSet turns a path array
 * plus payload into a nested JSON object.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

import pro.alvetro.api.device.Command;

public class JSONCommand implements Command {
    public static final String START_ARR = "[";
    public static final String STOP_ARR = "]";
    public static final String SEPARATOR = ",";
    public static final String QUOTE_MARK = "\"";
    /**
     * Created once per command and reused. Each call to execute overwrites its seq, so a second
     * run resends the same content under a new number.
     */
    private final JSONMessage jsonMessage = new JSONMessage();

    private final JSONController controller;

    public JSONCommand(JSONController controller) {
        this.controller = controller;
    }

    public JSONController getController() {
        return controller;
    }

    public JSONMessage getJsonMessage() {
        return jsonMessage;
    }

    public boolean requiresAckBarrier() {
        return false;
    }

    /**
     * 20,000 ms, i.e. 20 seconds, used only when requiresAckBarrier returns true.
     */
    public long ackBarrierTimeoutMs() {
        return 20_000L;
    }

    @Override
    public void execute() throws Exception {
        var controller = getController();
        var socketManager = controller.getSocketManager();
    
        var jsonMessage = getJsonMessage();
        // The same seq is used for the message, the pending registration and the barrier wait
        // below.
        var seq = controller.getSeq().incrementAndGet();
        jsonMessage.setSeq(seq);
    
        // Registration happens before send, so the command is already known to the controller when
        // a reply can arrive.
        controller.pending(this);
    
        socketManager.send(jsonMessage);

        if (requiresAckBarrier()) {
            // Blocks the caller until the controller releases the barrier for this seq or the
            // timeout elapses.
            controller.awaitAckBarrier(jsonMessage.getSeq(), ackBarrierTimeoutMs());
        }
    }

    private void cilloPrint(JSONMessage theMessage){
        JsonNode obj =jsonMessage.getObj();
        JsonNode payload =jsonMessage.getPayload();
        JsonNode result = lodashSet(obj, payload);
        if(Objects.isNull(result)) return;

        String prettyString = result.toPrettyString();
        if(prettyString.equals("\"ping\"") )return;

        System.out.println("============");
        System.out.println(prettyString);

    }

    /**
     * Builds a nested object from the path array in obj and puts the payload at its end.
     * A numeric last path element becomes an [index, payload] pair under the previous key.
     */
    public JsonNode lodashSet(JsonNode obj, JsonNode payload) {


        ObjectMapper mapper = getController().getSocketManager().getMapper();

        // With no usable path the payload is returned unchanged, not wrapped.
        if (obj == null || !obj.isArray() || obj.size() == 0) {
            return payload;
        }

        ArrayNode pathArray = (ArrayNode) obj;

        ObjectNode result = mapper.createObjectNode();
        JsonNode current = result;

        // Creates an object for every path element but the last. For example, ["a","b","c"] builds
        // {"a":{"b":{}}}, with current left at b's object. Elements are read with asText, so
        // numeric middle elements become string keys.
        for (int i = 0; i < pathArray.size() - 1; i++) {
            String key = pathArray.get(i).asText();
            ObjectNode nested = mapper.createObjectNode();
            ((ObjectNode) current).set(key, nested);
            current = nested;
        }

        JsonNode lastElement = pathArray.get(pathArray.size() - 1);
        // With a numeric last element, e.g. ["a","b",3] and payload P, the walk below reaches a's
        // object. It then replaces "b" with [[3,P]], giving {"a":{"b":[[3,P]]}}. This branch
        // relies on a key before the index.
        if (lastElement.isNumber()) {
            String parentKey = pathArray.get(pathArray.size() - 2).asText();
            ArrayNode mainArray = mapper.createArrayNode();
            ArrayNode couple = mapper.createArrayNode();
            couple.add(lastElement.asInt());
            couple.add(payload);
            mainArray.add(couple);

            JsonNode parent = result;
            for (int i = 0; i < pathArray.size() - 2; i++) {
                parent = parent.get(pathArray.get(i).asText());
            }
            ((ObjectNode) parent).set(parentKey, mainArray);
        } else {
            // For example, ["a","b"] with payload P gives {"a":{"b":P}}.
            String finalKey = lastElement.asText();
            ((ObjectNode) current).set(finalKey, payload);
        }

        return result;
    }

    /**
     * Takes the acknowledging message and does nothing with it here.
     */
    public void commitChanges(JSONMessage ack) {
    }
}
