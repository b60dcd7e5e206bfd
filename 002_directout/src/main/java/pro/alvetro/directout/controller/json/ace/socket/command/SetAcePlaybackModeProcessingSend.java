/*
 * Builds a "set" command for the entry targetOrdinal of playback_mode, processing_send. The int
 * argument is carried as a numeric payload. The constructor keeps both arguments in fields, builds
 * the path through buildObj, parses it into a JSON array with the shared mapper, and then attaches
 * the payload. Both message parts are skipped if parsing throws.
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

public class SetAcePlaybackModeProcessingSend extends JSONCommand {
    /**
     * Selects the processing_send entry, and is appended as the third path element.
     */
    private final int targetOrdinal;
    /**
     * Holds the same int that is sent as the payload.
     */
    private final int newVaue;

    public SetAcePlaybackModeProcessingSend(JSONController controller, int targetOrdinal, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        this.targetOrdinal = targetOrdinal;
        newVaue = newValue;
        try {
            // An ordinal of 1 gives ["playback_mode","processing_send",1], an array of two strings
            // and one number.
            JsonNode obj = mapper.readTree(buildObj(targetOrdinal));
            jsonMessage.setObj(obj);

            // The payload is built from the constructor argument and sent as a JSON integer.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int targetOrdinal) {
        // Differs from the processing_output command only in its second key.
        return "[\"playback_mode\",\"processing_send\","+targetOrdinal+"]";
    }
}
