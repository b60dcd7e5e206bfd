/*
 * Builds a "set" JSON message that turns the high-limit bypass of an EQ's custom filter on or off.
 * The EQ index picks the path that is parsed into obj, and the boolean becomes the payload.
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

public class SetFirEqCustomHighLimitBypass extends JSONCommand {

    private final int eq;
    private final boolean newValue;

    public SetFirEqCustomHighLimitBypass(JSONController controller, int eq, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            // booleanNode gives a JSON true or false literal rather than a number or string.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A failed parse is logged only; the constructor completes without obj or payload from
            // this call.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For eq 1 this returns the text ["settings","eq",1,"custom_filter","bypass_high_limit"].
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"bypass_high_limit\"]";
        return String.format(OBJ_BASE, eq);
    }
}
