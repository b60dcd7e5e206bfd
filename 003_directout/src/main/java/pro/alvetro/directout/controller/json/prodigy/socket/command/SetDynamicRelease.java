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

public class SetDynamicRelease extends JSONCommand {

    private final int dynamic;
    private final double newValue;

    public SetDynamicRelease(JSONController controller, int dynamic, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);

            // The payload is a number node built directly from the double, without going through
            // the mapper.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int dynamic) {
        // dynamic = 6 gives ["settings","compressor",6,"release"]; the index is written without
        // quotes, so the parsed array holds a number at position 2.
        return "[\"settings\",\"compressor\"," + dynamic + ",\"release\"]";
    }
}
