/*
 * Builds a "set" message that renames one mixer64x64 master. obj is the path ending in "label" and
 * payload is a JSON text node holding the new string. All the work happens in the constructor,
 * which fills the message inherited from JSONCommand.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMixer64MasterLabel extends JSONCommand {

    private final int master;
    private final String newValue;

    public SetMixer64MasterLabel(JSONController controller, int master, String newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.newValue = newValue;

        // A parse failure is only logged, and the message then has neither obj nor payload from
        // here.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.master));
            jsonMessage.setObj(obj);
            // textNode keeps the string as given. Jackson escapes quotes and control characters
            // when the message is written, not at this point.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int master) {
        // Master 2 gives ["settings","mixer64x64","master",2,"label"].
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"label\"]";
    }
}
