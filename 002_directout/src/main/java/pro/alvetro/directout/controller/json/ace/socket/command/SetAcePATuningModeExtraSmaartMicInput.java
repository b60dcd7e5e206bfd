/*
 * Builds a "set" command for the entry idx of the extra_smaart_mic_inputs list under pa_mode. It
 * carries the int argument as a numeric payload. The constructor records both arguments, builds
 * the path text through buildObj, parses it with the shared mapper into the message's obj, and
 * then sets the payload. Any parse failure is only logged.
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

public class SetAcePATuningModeExtraSmaartMicInput extends JSONCommand {
    /**
     * The value to write, which is the same number placed in the payload.
     */
    private final int idx;
    private final int newValue;

    public SetAcePATuningModeExtraSmaartMicInput(JSONController controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        // Assigned outside the try, so both final fields are set on every path through the
        // constructor.
        this.idx = idx;
        this.newValue = newValue;
        try {
            // idx 0 yields ["pa_mode","extra_smaart_mic_inputs",0], and the third element selects
            // the list entry.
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
        // This path differs from the measurement-output command only in its second key.
        return "[\"pa_mode\",\"extra_smaart_mic_inputs\","+idx+"]";
    }
}
