/*
 * Builds a "set" JSON message that sets the plot flag of an EQ's custom filter. The index-specific
 * path is parsed into obj, and the flag is sent as a JSON boolean payload.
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

public class SetFirEqCustomPlot extends JSONCommand {

    private final int eq;
    private final boolean newValue;

    public SetFirEqCustomPlot(JSONController controller, int eq, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            // booleanNode yields the literal true or false, not a number.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // On a parse error the exception is logged, and the payload step is skipped.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For eq 3 this returns ["settings","eq",3,"custom_filter","plot"] as text.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"plot\"]";
        return String.format(OBJ_BASE, eq);
    }
}
