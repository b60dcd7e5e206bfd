/*
 * Builds a "set" message that assigns a text name to one output slot. The slot index is turned
 * into a path by buildObj and parsed with the controller's mapper into obj, and the string becomes
 * a JSON text node as payload.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMavenOutputSlotName extends JSONCommand {
    private final int idx;
    private final String newValue;

    public SetMavenOutputSlotName(JSONController controller, int idx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // On IOException the error is logged, and neither the path nor the name is attached to the
        // message.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Unlike the nested-field paths, the index is the last element here, so idx 10 gives
     * ["settings","output_slot_name",10].
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_slot_name\"," + idx + "]";
    }
}
