/*
 * Builds a "set" message that switches the aes_out_dark flag for one index within one slot's
 * settings. The constructor keeps slot, idx and the value in final fields. It parses the path from
 * buildObj with the socket manager's shared ObjectMapper into obj and sends the boolean as the
 * payload.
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

@SuppressWarnings("unused")
public class SetAESOutDark extends JSONCommand {

    private final int slot;
    private final int idx;
    private final boolean newValue;

    public SetAESOutDark(JSONController jsonController, int slot, int idx, boolean newValue) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.slot = slot;
        this.idx = idx;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.slot, this.idx));
            jsonMessage.setObj(obj);
            JsonNode n = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            // On an IOException the error is logged, and the message stays without obj and
            // payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Slot comes before the key and idx after it, so buildObj(2, 7) gives
     * ["settings","slot_settings",2,"aes_out_dark",7]. Swapping the arguments addresses a
     * different entry.
     */
    public static @NotNull String buildObj(int slot, int idx) {
        return "[\"settings\",\"slot_settings\"," + slot + ",\"aes_out_dark\"," + idx + "]";
    }
}
