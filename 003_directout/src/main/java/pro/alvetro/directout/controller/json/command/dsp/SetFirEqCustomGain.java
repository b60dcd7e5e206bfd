/*
 * Builds a "set" JSON message that writes one number to the gain of an EQ's custom filter. The
 * constructor formats a path array with the EQ index, parses it into the message's obj, and wraps
 * the double as the payload.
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

public class SetFirEqCustomGain extends JSONCommand {

    protected final int eq;
    protected final double newValue;

    public SetFirEqCustomGain(JSONController controller, int eq, final double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            // readTree turns the formatted text into a JSON array node; for eq 2 that is
            // ["settings","eq",2,"custom_filter","gain"].
            JsonNode obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged and the constructor still returns, with neither obj nor
            // payload set by this call.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Static, so the path can be built without an instance; %s prints the int in decimal, so eq -1
     * gives a -1 element.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"gain\"]";
        return String.format(OBJ_BASE, eq);
    }
}
