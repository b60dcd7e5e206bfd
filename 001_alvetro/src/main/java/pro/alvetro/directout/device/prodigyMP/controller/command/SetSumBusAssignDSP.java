/*
 * Builds a "set" message that writes one value into one segment of a sum bus DSP assignment. The
 * target is a JSON path array holding the bus index and segment, and the new value travels as a
 * numeric payload. Everything is done in the constructor on the base command's message.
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

@SuppressWarnings("Duplicates")
public class SetSumBusAssignDSP extends ProdigyMPCommand {

    private final int sumBusIdx;
    private final int segment;
    private final int newValue;

    public SetSumBusAssignDSP(ProdigyMPController controller, int sumBusIdx, int segment, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.sumBusIdx = sumBusIdx;
        this.segment = segment;
        this.newValue = newValue;

        try {
            // With sumBusIdx 2 and segment 5 the parsed path is
            // ["settings","sum_bus_assign_dsp",2,"segment",5]; on a parse error only the log entry
            // results, and obj and payload stay unset.
            JsonNode obj = mapper.readTree(buildObj(this.sumBusIdx, this.segment));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sumBusIdx, int segment) {
        return "[\"settings\",\"sum_bus_assign_dsp\"," + sumBusIdx + ",\"segment\"," + segment + "]";
    }

}
