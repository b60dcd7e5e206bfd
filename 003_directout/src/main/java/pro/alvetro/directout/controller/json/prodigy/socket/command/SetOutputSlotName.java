/*
 * Sends a "set" request that names one slot, with the name as a JSON string payload. It extends
 * JSONCommand rather than ProdigyCommand and accepts any JSONController. It does not override
 * commitChanges, so this class itself writes nothing into device data.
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

public class SetOutputSlotName extends JSONCommand {

    private final int idx;
    private final String newValue;

    public SetOutputSlotName(JSONController controller, int idx, String newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 2 the parsed path is ["settings","slot_name",2]. On a parse failure the
            // error is logged and obj and payload stay unset.
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"slot_name\"," + idx + "]";
    }

}
