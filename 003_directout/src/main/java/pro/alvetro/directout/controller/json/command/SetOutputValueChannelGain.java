/*
 * Builds a JSON "set" message that changes the gain of one output channel. The constructor takes
 * the base JSONCommand's message and sets the type to "set". It then parses the path from
 * buildObj(idx) into obj with the controller's ObjectMapper and sets the gain number as payload.
 * equals and hashCode compare only controller and channel index.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Gain")
public class SetOutputValueChannelGain extends JSONCommand {

    /**
     * Channel index, the last element of the path array and the key for equals and hashCode.
     */
    private final int idx;

    /**
     * Gain sent as the payload. It is left out of equality, so commands for the same channel with
     * different gains are equal.
     */
    private final double newValue;

    public SetOutputValueChannelGain(JSONController controller, int idx, double newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        try {
            // idx 3 yields the text ["settings","output_gain",3], which is parsed into a JsonNode
            // array. On an IOException the error is only logged, and obj and payload stay unset by
            // this constructor.
            JsonNode obj = mapper.readTree(SetOutputValueChannelGain.buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Gives the path with index -1. Its annotations list two device types with channel ranges
     * 0–1664 and 0–400, OSC type LogFloat and a mapping range of -144 to 18.
     */
    @JsonCommands(value = {@JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 1664}, mappingRange={-144d, 18d}, oscType = "LogFloat"),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 400}, mappingRange={-144d, 18d}, oscType = "LogFloat")})
    private static String buildObj() {
        return buildObj(-1);
    }

    public static String buildObj(int idx) {
        // The index is concatenated as is; no range check happens here.
        return "[\"settings\",\"output_gain\"," + idx + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetOutputValueChannelGain that = (SetOutputValueChannelGain) o;
        return Objects.equals(getController(), that.getController()) && Objects.equals(idx, that.idx);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal commands in the same hash
        // bucket.
        return Objects.hash(getController(), idx);
    }
}
