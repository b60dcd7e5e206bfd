/*
 * Builds a set message that switches one IIR EQ on or off. The constructor parses the path text
 * from buildObj into the message's obj and stores the boolean as its payload.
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

public class SetIirEqEnable extends ProdigyMPCommand {
    private final int eq;
    private final boolean newValue;

    public SetIirEqEnable(ProdigyMPController controller, int eq, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // If readTree throws, the error is only logged, and neither obj nor payload is set on
            // the message.
            obj = mapper.readTree(buildObj(this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For eq 3 this yields ["settings","iir_eq",3,"enabled"]; the index is written as a bare JSON
     * number.
     */
    @NotNull
    public static String buildObj(int eq) {
        return "[\"settings\",\"iir_eq\","+eq+",\"enabled\"]";
    }
}
