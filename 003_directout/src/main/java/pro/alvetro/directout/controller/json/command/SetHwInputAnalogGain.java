/*
 * Builds a "set" message for the analog gain of one channel in one hardware slot. The constructor
 * stores slot, channel and gain, then parses the two-index path from buildObj(slotIdx, channel)
 * with the socket manager's mapper. It sets the gain as an integer payload on the message it gets
 * from the base class. The class annotation and the annotated no-argument buildObj attach mapping
 * metadata to the class.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Gain")
public class SetHwInputAnalogGain extends JSONCommand {
    private final int slotIdx;
    private final int channel;
    private final int newValue;

    public SetHwInputAnalogGain(JSONController controller, int slotIdx, int channel, int newGain) {
        super(controller);
        this.slotIdx = slotIdx;
        this.channel = channel;
        this.newValue = newGain;

        // The fields are set before the try block, so the final fields are assigned even when path
        // parsing fails.
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            final String objString = buildObj(slotIdx, channel);
            final JsonNode obj = mapper.readTree(objString);
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newGain);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is only logged, and the message keeps type "set" but has no obj or
            // payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 2, 0, 8}, oscType = "Float",
            mappingRange = {5, 75}, decimalToInteger = true)
    private static String buildObj() {
        return buildObj(-1, -1);
    }

    @NotNull
    public static String buildObj(int slotIdx, int channel) {
        // Slot 1, channel 5 gives ["settings","slot_settings",1,"channels",5,"analog_gain"].
        return "[\"settings\",\"slot_settings\"," + slotIdx + ",\"channels\"," + channel + ",\"analog_gain\"]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), slotIdx, channel);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof SetHwInputAnalogGain that) {
            return Objects.equals(getController(), that.getController()) &&
                    Objects.equals(slotIdx, that.slotIdx) &&
                    Objects.equals(channel, that.channel);
        }
        return false;
    }
}
