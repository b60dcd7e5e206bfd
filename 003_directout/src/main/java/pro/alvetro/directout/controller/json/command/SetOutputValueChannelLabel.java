/*
 * Builds a JSON "set" message that writes a text label to one output channel. The constructor
 * parses the path from buildObj(idx) into the message's obj and wraps the label string as a
 * text-node payload. The class defines no equals or hashCode of its own.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetOutputValueChannelLabel extends JSONCommand {

    private final int idx;

    /**
     * Label text, sent unchanged as the payload.
     */
    private final String newValue;

    public SetOutputValueChannelLabel(JSONController controller, int idx, String newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        try {
            // idx 2 gives ["settings","output_labels",2]. A parse failure is logged, and the
            // message is left without the obj and payload set here.
            JsonNode obj = mapper.readTree(SetOutputValueChannelLabel.buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // The index is concatenated unchecked. This class carries no mapping annotations.
        return "[\"settings\",\"output_labels\"," + idx + "]";
    }

}
