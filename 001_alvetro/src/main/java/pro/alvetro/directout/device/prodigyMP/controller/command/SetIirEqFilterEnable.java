/*
 * Builds a set message that enables or disables one filter inside one IIR EQ. The path text from
 * buildObj is parsed into obj, and the flag is carried as a boolean payload.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetIirEqFilterEnable extends ProdigyMPCommand {
    private final int eq;
    private final int filter;
    private final boolean newValue;

    public SetIirEqFilterEnable(ProdigyMPController controller, int eq, int filter, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.filter = filter;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // Parse failures are logged and swallowed, so the message then has neither obj nor
            // payload from this constructor.
            obj = mapper.readTree(buildObj(this.eq, this.filter));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * With eq 0 and filter 4 the path is ["settings","iir_eq",0,"filter",4,"enabled"]; both
     * indices are inserted as plain numbers without any checks.
     */
    @NotNull
    public static String buildObj(int eq, int filter) {
        return "[\"settings\",\"iir_eq\","+eq+",\"filter\","+filter+",\"enabled\"]";
    }

}
