/*
 * Builds a JSON "set" message that flips the polarity of one output channel. The constructor
 * parses the path from buildObj(idx) into obj and sends the boolean as the number 1 or 0. The
 * class has no mapping annotations and no equals or hashCode of its own.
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

public class SetOutputValueChannelPhase extends JSONCommand {

    private final int idx;

    /**
     * Polarity flag; true is sent as 1 and false as 0.
     */
    private final boolean newValue;

    public SetOutputValueChannelPhase(JSONController controller, int idx, boolean newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        try {
            // idx 4 gives ["settings","output_polarity",4]. A parse failure is logged, and obj and
            // payload stay unset by this constructor.
            JsonNode obj = mapper.readTree(SetOutputValueChannelPhase.buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // The index goes into the path unchecked.
        return "[\"settings\",\"output_polarity\"," + idx + "]";
    }

}
