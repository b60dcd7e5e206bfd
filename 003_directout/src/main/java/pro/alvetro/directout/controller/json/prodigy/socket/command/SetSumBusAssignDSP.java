/*
 * Builds a "set" JSON message that writes an integer into one segment of one sum bus entry in the
 * sum_bus_assign_dsp settings. The path takes two indices, the bus and the segment. The
 * constructor also keeps both indices and the value in final fields.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSumBusAssignDSP extends JSONCommand {
    /**
     * These fields are assigned before the try block. They hold the arguments even if path parsing
     * fails and the message is left without obj and payload.
     */
    private final int sumBusIdx;
    private final int segment;
    private final int newValue;

    public SetSumBusAssignDSP(JSONController controller, int sumBusIdx, int segment, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBusIdx = sumBusIdx;
        this.segment = segment;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(sumBusIdx, segment));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sumBusIdx, int segment) {
        // The arguments fill the two %s slots in order, so buildObj(1, 7) returns
        // ["settings","sum_bus_assign_dsp",1,"segment",7]. Swapping the arguments targets a
        // different entry.
        return "[\"settings\",\"sum_bus_assign_dsp\",%s,\"segment\",%s]".formatted(sumBusIdx, segment);
    }

}
