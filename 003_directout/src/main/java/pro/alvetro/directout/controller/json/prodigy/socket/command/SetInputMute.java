/*
 * Sends a "set" request that mutes or unmutes one input, and mirrors the new state in the
 * controller's cached device data. The constructor parses the buildObj address with the socket
 * manager's mapper and sends the flag as 1 or 0. commitChanges, given an acknowledgement message,
 * then writes the same flag into settings.input_mute at the same index. The private no-argument
 * buildObj carries the JsonCommands annotations for the two Prodigy device types, while the class
 * itself is marked OscJsonMappable.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Mute")
public class SetInputMute extends ProdigyCommand {

    /**
     * Index into the input_mute array. It is used both in the address and in commitChanges, so it
     * must lie within that array's bounds.
     */
    private final int idx;

    private final boolean newValue;

    public SetInputMute(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        try {
            // This uses the field rather than the parameter; both hold the same value at this
            // point.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);

            //NOTE: no se envia un booleando aca, hay que pasar 1/0
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int idx) {
        // idx 12 gives ["settings","input_mute",12]. Unlike the input-manager commands, the index
        // is the last element and no field name follows it.
        return "[\"settings\",\"input_mute\"," + idx + "]";
    }

    /**
     * Both device entries share the same array range and OSC type. Only the deviceType string
     * tells them apart.
     */
    @JsonCommands(value = {
            @JsonCommand(
                    deviceType = "Prodigy.MP",
                    arrayRanges = {0, 452},
                    oscType = "IntBool"
            ),
            @JsonCommand(
                    deviceType = "Prodigy.MC",
                    arrayRanges = {0, 452},
                    oscType = "IntBool"
            )
    })
    private static String buildObj() {
        // Returns the path with -1 in the index slot: ["settings","input_mute",-1].
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The parent's commitChanges runs first, then the cache is updated. The cast requires the
        // controller's dev data to be a ProdigyDevData, and an idx outside input_mute throws
        // ArrayIndexOutOfBoundsException.
        super.commitChanges(ack);
        ((ProdigyDevData) getController().getDevData()).settings.input_mute[idx] = newValue;
    }
}
