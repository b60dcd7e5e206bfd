/*
 * Builds a "set" JSON message that writes a double to the high_ecf field of an EQ's custom filter.
 * The path string from buildObj is parsed into the obj, and the value becomes a numeric payload
 * node.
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

public class SetFirEqCustomHighEcf extends JSONCommand {

    protected final int eq;
    protected final double newValue;

    public SetFirEqCustomHighEcf(JSONController controller, int eq, final double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            // For eq 0 the parsed obj is the array ["settings","eq",0,"custom_filter","high_ecf"].
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If parsing throws, the error is logged and obj and payload stay unset by this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Only the EQ index varies; the other four path elements are fixed literals.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"high_ecf\"]";
        return String.format(OBJ_BASE, eq);
    }
}
