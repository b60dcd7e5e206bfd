/*
 * Builds a "set" JSON message that turns the low-limit bypass of an EQ's custom filter on or off.
 * The EQ index selects the path parsed into obj, and the boolean is sent as the payload.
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

public class SetFirEqCustomLowLimitBypass extends JSONCommand {

    private final int eq;
    private final boolean newValue;

    public SetFirEqCustomLowLimitBypass(JSONController controller, int eq, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            // The payload is a JSON boolean literal, true or false.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged only, leaving obj and payload unset by this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For eq 2 this returns ["settings","eq",2,"custom_filter","bypass_low_limit"] as text.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"bypass_low_limit\"]";
        return String.format(OBJ_BASE, eq);
    }
}
