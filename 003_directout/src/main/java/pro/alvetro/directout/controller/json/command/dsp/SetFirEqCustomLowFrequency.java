/*
 * Builds a "set" JSON message that writes a double to the low_frequency field of an EQ's custom
 * filter. The type is set first, then the index-specific path is parsed into obj and the value
 * attached as a numeric payload.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetFirEqCustomLowFrequency extends JSONCommand {

    protected final int eq;
    protected final double newValue;

    public SetFirEqCustomLowFrequency(JSONController controller, int eq, final double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            // buildObj(0) gives ["settings","eq",0,"custom_filter","low_frequency"], parsed here
            // into an array node.
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // When parsing fails the exception is logged and the payload line is not reached.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Static path builder; no instance or controller is needed to call it.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"low_frequency\"]";
        return String.format(OBJ_BASE, eq);
    }
}
