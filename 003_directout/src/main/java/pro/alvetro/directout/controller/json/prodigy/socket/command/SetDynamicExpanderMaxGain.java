/*
 * Builds a "set" message that writes an integer expander maximum gain to one compressor slot. The
 * constructor fills the parent's message in order: the type, then the path array parsed from
 * buildObj, then the value as a number payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetDynamicExpanderMaxGain extends JSONCommand {

    private final int dynamic;
    private final int newValue;

    public SetDynamicExpanderMaxGain(JSONController controller, int dynamic, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            // If parsing throws, the error is only logged, and neither obj nor payload gets set
            // here.
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int dynamic) {
        // For dynamic = 2 this gives ["settings","compressor",2,"exp_max_gain"], which readTree
        // parses as a four-element array.
        return "[\"settings\",\"compressor\"," + dynamic + ",\"exp_max_gain\"]";
    }
}
