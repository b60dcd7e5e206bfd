/*
 * Builds a "set" message that writes a boolean mute state to one channel of the sum bus master
 * under the settings tree. The constructor fills the message it gets from JSONCommand in a fixed
 * order: first the type, then the path parsed from buildObj, then the boolean payload. The
 * parameterless buildObj carries the per-device annotations and reuses the int overload with -1 in
 * the channel position.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * Command: <b>Set Master bus Mute state</b>
 * <br>Used to set Mute state of Master bus
 *
 * @see JSONCommand
 */
@OscJsonMappable("Sum Bus Master Mute")
public class SetSumBusMasterMute extends JSONCommand {
    private final int channel;
    private final boolean newValue;

    public SetSumBusMasterMute(JSONController controller, int channel, boolean newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            // The path text is parsed into a JSON array: channel 3 gives
            // ["settings","sum_bus_master",3,"mute"]. If parsing throws, the error is only logged,
            // and the message keeps its type with no path or payload.
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    @NotNull
    public static String buildObj(int channel) {
        // Any int, negative ones included, concatenates to a valid JSON number, so the result is
        // always a four-element array.
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"mute\"]";
    }

    @JsonCommands({@JsonCommand(deviceType = "Prodigy.MP", oscType = "Bool", arrayRanges = {0, 32}),
            @JsonCommand(deviceType = "Prodigy.MC", oscType = "Bool", arrayRanges = {0, 32}),
            @JsonCommand(deviceType = "Prodigy.MX", oscType = "Bool", arrayRanges = {0, 64}),
            @JsonCommand(deviceType = "Maven.A", oscType = "Bool", arrayRanges = {0, 64})})
    @SuppressWarnings("unused")
    private static String buildObj() {
        return buildObj(-1);
    }

}
