/*
 * Builds a "set" JSON message that writes a double to the max_boost field of an EQ's custom
 * filter. The constructor parses the index-specific path into obj and wraps the value in a numeric
 * node as the payload.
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

public class SetFirEqCustomMaxBoost extends JSONCommand {

    protected final int eq;
    protected final double newValue;

    public SetFirEqCustomMaxBoost(JSONController controller, int eq, final double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            // For eq 1 the parsed obj is ["settings","eq",1,"custom_filter","max_boost"].
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If readTree throws, the error is logged and the constructor still completes without
            // obj or payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Only the EQ index changes between calls; the rest of the path is a fixed literal.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"max_boost\"]";
        return String.format(OBJ_BASE, eq);
    }
}
