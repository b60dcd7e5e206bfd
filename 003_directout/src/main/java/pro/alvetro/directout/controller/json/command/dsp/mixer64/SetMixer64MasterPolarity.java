/*
 * Builds a "set" message that sets the polarity of one mixer64x64 master at the path ending in
 * "polarity". The boolean flag is sent as an integer. All the work happens in the constructor, on
 * the message inherited from JSONCommand.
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

public class SetMixer64MasterPolarity extends JSONCommand {

    private final int master;
    private final boolean newValue;

    public SetMixer64MasterPolarity(JSONController controller, int master, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.newValue = newValue;

        // On a parse failure the error is logged and neither obj nor payload is set.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.master));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0, an integer rather than the JSON boolean
            // SetMixer64MasterMute sends.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int master) {
        // Master 4 gives ["settings","mixer64x64","master",4,"polarity"].
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"polarity\"]";
    }
}
