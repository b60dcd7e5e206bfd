/*
 * Builds a "set" command for the entry targetOrdinal of playback_mode, processing_output, with the
 * int as its payload. buildObj appends the ordinal to the two path keys as a third element. The
 * constructor parses that text with the controller's shared mapper, stores the resulting array as
 * obj, and then adds the numeric payload. A parse failure is only logged.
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

public class SetAcePlaybackModeProcessingOut extends JSONCommand {
    /**
     * Picks which processing_output entry is written, and becomes the last element of the path.
     */
    private final int targetOrdinal;
    private final int newValue;

    public SetAcePlaybackModeProcessingOut(JSONController controller, int targetOrdinal, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        // Both fields are set ahead of the try, so they hold the arguments even if parsing fails.
        this.targetOrdinal = targetOrdinal;
        this.newValue = newValue;
        try {
            // An ordinal of 5 gives ["playback_mode","processing_output",5].
            JsonNode obj = mapper.readTree(buildObj(targetOrdinal));
            jsonMessage.setObj(obj);

            // Sent as a JSON integer. No bounds check is made on either argument.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int targetOrdinal) {
        // The int is concatenated as decimal text, so the result is valid JSON for every ordinal,
        // negatives included.
        return "[\"playback_mode\",\"processing_output\","+targetOrdinal+"]";
    }
}
