/*
 * Builds a "set" message that switches phantom power for one channel in one hardware slot. The
 * constructor stores slot, channel and flag, then parses the path from buildObj(slotIdx, channel)
 * with the socket manager's mapper. It sets that path and the flag, as a JSON boolean, on the
 * message it gets from the base class. The class annotation and the annotated no-argument buildObj
 * attach mapping metadata.
 */
package pro.alvetro.directout.controller.json.command;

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
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Phantom")
public class SetHwInputPhantom extends JSONCommand {
    private final int slotIdx;
    private final int channel;
    private final boolean newValue;

    public SetHwInputPhantom(JSONController controller, int slotIdx, int channel, boolean newValue) {
        super(controller);
        this.slotIdx = slotIdx;
        this.channel = channel;
        this.newValue = newValue;

        // The fields are assigned before parsing, so they hold their values even if parsing fails.
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            final String objString = buildObj(slotIdx, channel);
            final JsonNode obj = mapper.readTree(objString);
            jsonMessage.setObj(obj);
            // The flag is sent unchanged, so true switches the p48 field on.
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // Parse errors are logged only, and the message then lacks obj and payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @JsonCommand(deviceType = "Maven.A", oscType = "Bool", arrayRanges = {0, 2, 0, 8})
    private static String buildObj() {
        // Yields ["settings","slot_settings",-1,"channels",-1,"p48"].
        return buildObj(-1, -1);
    }

    @NotNull
    public static String buildObj(int slotIdx, int channel) {
        // Slot 2, channel 0 gives ["settings","slot_settings",2,"channels",0,"p48"].
        return "[\"settings\",\"slot_settings\"," + slotIdx + ",\"channels\"," + channel + ",\"p48\"]";
    }
}
