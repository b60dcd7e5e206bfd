/*
 * Builds a "set" message that writes the given boolean to one aes_out_dark entry of a slot. The
 * obj is a JSON array path made as text by buildObj and parsed with the socket manager's mapper.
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

public class SetAESOutDark extends ProdigyCommand {
    private final int slot;
    private final int idx;
    private final boolean newValue;

    public SetAESOutDark(ProdigyController controller, int slot, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.slot = slot;
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For slot 3 and idx 1 the parsed obj is
            // ["settings","slot_settings",3,"aes_out_dark",1], with newValue as the payload.
            JsonNode obj = mapper.readTree(buildObj(this.slot, this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If parsing throws, the error is logged and the message is left without obj or
            // payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int slot, int idx) {
        return "[\"settings\",\"slot_settings\"," + slot + ",\"aes_out_dark\"," + idx + "]";
    }
}
