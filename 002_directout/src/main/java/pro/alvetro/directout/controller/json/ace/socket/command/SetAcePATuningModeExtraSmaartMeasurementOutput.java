/*
 * Builds a "set" command for one entry of the extra_smaart_mic_outputs list under pa_mode, with
 * the entry chosen by idx and the int sent as the payload. buildObj splices the index into the
 * path text. The constructor parses that text into a JSON array through the controller's shared
 * mapper and then attaches the numeric payload.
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

public class SetAcePATuningModeExtraSmaartMeasurementOutput extends JSONCommand {
    /**
     * The index of the addressed entry, which also becomes the third element of the path.
     */
    private final int idx;
    private final int newValue;

    public SetAcePATuningModeExtraSmaartMeasurementOutput(JSONController controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        // Both fields are set before the try, so they keep their values even if parsing fails.
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 3, the text ["pa_mode","extra_smaart_mic_outputs",3] parses to an array of
            // two strings and one number.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // Concatenating an int gives a plain decimal, so any int, even -1, still forms valid JSON.
        // The index range is not checked here.
        return "[\"pa_mode\",\"extra_smaart_mic_outputs\","+idx+"]";
    }
}
