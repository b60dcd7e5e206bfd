/*
 * Prepares a "set" message whose obj is the path to the legacy flag of one MADI slot and whose
 * payload is a JSON boolean. buildObj produces the path as text, and the mapper taken from the
 * controller's socket manager parses it before it is attached.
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

public class SetMavenMadiLegacy extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenMadiLegacy(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // Parsing the path text is the only step here that can throw. On failure the error is
        // logged, and obj and payload stay unset by this constructor.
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
     * Slot 0 gives ["settings","madi",0,"legacy"]. The slot number sits third, between the section
     * keys and the field name.
     */
    @NotNull
    public static String buildObj(int slot) {
        return "[\"settings\",\"madi\"," + slot + ",\"legacy\"]";
    }
}
