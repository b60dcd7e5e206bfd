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

public class SetDynamicExpanderThreshold extends JSONCommand {

    private final int dynamic;
    private final double newValue;

    public SetDynamicExpanderThreshold(JSONController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            // buildObj output is valid JSON for any int, so for dynamic = 4 the array
            // ["settings","compressor",4,"exp_threshold"] is read back into a node.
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
        return "[\"settings\",\"compressor\"," + dynamic + ",\"exp_threshold\"]";
    }
}
