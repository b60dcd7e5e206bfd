/*
 * Creates a "set" message that sends a boolean for the out_dark field of one MADI slot. The slot's
 * path is built as JSON text, parsed with the controller's shared mapper and stored as obj, and
 * the boolean becomes the payload.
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

public class SetMavenMadiOutDark extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenMadiOutDark(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // obj is set before payload, and both follow the parse. If readTree throws, the catch logs
        // it and neither is set.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(this.newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Slot 7 gives ["settings","madi",7,"out_dark"]. The slot index is the only part that varies.
     */
    @NotNull
    public static String buildObj(int slot) {
        return "[\"settings\",\"madi\"," + slot + ",\"out_dark\"]";
    }
}
