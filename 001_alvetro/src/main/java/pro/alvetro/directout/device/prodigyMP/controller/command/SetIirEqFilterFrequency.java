/*
 * Builds a set message for one IIR EQ filter's frequency. The path from buildObj is parsed into
 * obj, and the double is wrapped as a numeric payload.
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

public class SetIirEqFilterFrequency extends ProdigyMPCommand {
    private final int eq;
    private final int filter;
    /**
     * Kept as a double, unlike the float gain and Q commands, so the payload node carries double
     * precision.
     */
    private final double newValue;

    public SetIirEqFilterFrequency(ProdigyMPController controller, int eq, int filter, double newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.filter = filter;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // An IOException here is only logged; the message is then left without obj and
            // payload.
            obj = mapper.readTree(buildObj(this.eq, this.filter));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Frequency sits under the short key f, so eq 1 and filter 2 give
     * ["settings","iir_eq",1,"filter",2,"f"].
     */
    @NotNull
    public static String buildObj(int eq, int filter) {
        return "[\"settings\",\"iir_eq\","+eq+",\"filter\","+filter+",\"f\"]";
    }

}
