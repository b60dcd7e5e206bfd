/*
 * Builds a "set" JSON message that writes an integer smoothing value to an EQ's custom filter. The
 * constructor parses the index-specific path into obj and sends the int as a numeric payload.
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

public class SetFirEqCustomSmoothing extends JSONCommand {

    protected final int eq;
    protected final int newValue;

    public SetFirEqCustomSmoothing(JSONController controller, int eq, final int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            // numberNode(int) makes an integer node, so the value is written without a decimal
            // point, e.g. 3 rather than 3.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged and the constructor returns without obj or payload set
            // here.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For eq 0 this returns ["settings","eq",0,"custom_filter","smoothing"].
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"smoothing\"]";
        return String.format(OBJ_BASE, eq);
    }
}
