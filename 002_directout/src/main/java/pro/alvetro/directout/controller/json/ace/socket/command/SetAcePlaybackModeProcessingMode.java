/*
 * Builds a "set" command that writes an integer to playback_mode, processing_mode. The message
 * type is set first. The fixed path text is then parsed with the shared mapper into a JSON array
 * and stored as obj, and the int is stored as the payload. A parse error stops the sequence and is
 * only logged.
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

public class SetAcePlaybackModeProcessingMode extends JSONCommand {
    /**
     * The requested mode number, matching the payload value.
     */
    private final int newValue;

    public SetAcePlaybackModeProcessingMode(JSONController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        // Set before the try, so the final field is always assigned.
        this.newValue = newValue;
        try {
            // Yields the array ["playback_mode","processing_mode"].
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            // Sent as a JSON integer with no validation in this class.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // The key path stays the same for every value sent.
        return "[\"playback_mode\",\"processing_mode\"]";
    }
}
