/*
 * Builds a set message carrying a new gain for one filter of one IIR EQ. The path text from
 * buildObj is parsed into obj, and the float becomes a numeric payload.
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

public class SetIirEqFilterGain extends ProdigyMPCommand {
    private final int eq;
    private final int filter;
    private final float newValue;

    public SetIirEqFilterGain(ProdigyMPController controller, int eq, int filter, float newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.filter = filter;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // When parsing fails, the exception is logged and construction still completes,
            // leaving obj and payload unset.
            obj = mapper.readTree(buildObj(this.eq, this.filter));
            jsonMessage.setObj(obj);
            // numberNode(float) keeps the value as a float node, so a gain of 2.5f is sent as 2.5.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * eq 0 and filter 7 produce ["settings","iir_eq",0,"filter",7,"gain"].
     */
    @NotNull
    public static String buildObj(int eq, int filter) {
        return "[\"settings\",\"iir_eq\","+eq+",\"filter\","+filter+",\"gain\"]";
    }

}
