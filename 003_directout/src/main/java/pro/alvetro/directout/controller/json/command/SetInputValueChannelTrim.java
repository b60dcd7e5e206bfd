/*
 * Builds a JSON "set" message that changes the trim of one input channel. The constructor fills
 * the message it gets from the JSONCommand base. It sets the type to "set", parses the path from
 * buildObj(idx) with the controller's socket-manager ObjectMapper into obj, and sets the trim
 * number as payload. equals and hashCode key on controller and channel index only.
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

@OscJsonMappable("Input Trim")
public class SetInputValueChannelTrim extends JSONCommand {

    /**
     * Channel index, placed as the third element of the path array and used by equals and
     * hashCode.
     */
    private final int idx;

    /**
     * Trim sent as the payload; equals and hashCode ignore it, so two commands for the same
     * channel compare equal whatever value they carry.
     */
    private final double newValue;

    public SetInputValueChannelTrim(JSONController controller, int idx, double newValue) {
        super(controller);
        this.idx = idx;
        this.newValue = newValue;

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        try {
            // The path is built as text and then parsed into a JsonNode; idx 5 gives the array
            // ["settings","input_trim",5]. If parsing throws, the error is logged and the
            // constructor still returns, with neither obj nor payload set here.
            JsonNode obj = mapper.readTree(SetInputValueChannelTrim.buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * Returns the path with -1 in place of a channel. Its annotations give two device types with
     * channel ranges 0–1664 and 0–400, OSC type Float and a mapping range of -24 to 24.
     */
    @JsonCommands(value = {@JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 1664}, oscType = "Float", mappingRange = {-24d, 24d}),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 400}, oscType = "Float", mappingRange = {-24d, 24d})})
    private static String buildObj() {
        return buildObj(-1);
    }

    public static String buildObj(int idx) {
        // Plain concatenation, so any int, negative ones included, goes into the path unchecked.
        return "[\"settings\",\"input_trim\"," + idx + "]";
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetInputValueChannelTrim that = (SetInputValueChannelTrim) o;
        // Objects.equals boxes both ints, so the result matches plain int equality on the index.
        return Objects.equals(getController(), that.getController()) && Objects.equals(idx, that.idx);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), idx);
    }
}
