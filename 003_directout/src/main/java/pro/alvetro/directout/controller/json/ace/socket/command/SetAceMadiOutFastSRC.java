/*
 * Builds a "set" message that writes one boolean to the src_out entry of a numbered MADI entry
 * under settings. The constructor fills the base command's message in order: type, then obj parsed
 * from the buildObj path, then the boolean payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAceMadiOutFastSRC extends JSONCommand {

    private final int idx;
    private final boolean newValue;

    /**
     * Set MADI Out FastSRC
     * @param controller device controller
     * @param idx Station index
     * @param newValue New value for property
     */
    public SetAceMadiOutFastSRC(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // buildObj(2) returns ["settings","madi",2,"src_out"], parsed by readTree into a
            // four-element array; only src_out differs from the MADI input variant's path.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged and swallowed, leaving obj and payload unset by this
            // constructor rather than stopping construction.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"madi\"," + idx + ",\"src_out\"]";
    }
}
