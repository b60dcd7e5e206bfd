/*
 * Builds a "set" message that writes one integer entry of the mixer64x64 pan_law array, addressed
 * by position. All the work happens in the constructor, on the message inherited from JSONCommand.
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

public class SetMixer64PanLaw extends JSONCommand {

    /**
     * Position in the pan_law array, passed to buildObj as pos.
     */
    private final int ordinal;
    private final int newValue;

    public SetMixer64PanLaw(JSONController controller, int ordinal, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.ordinal = ordinal;
        this.newValue = newValue;

        // A parse failure is only logged, and the message then has neither obj nor payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.ordinal));
            jsonMessage.setObj(obj);
            // Sent as an integer JSON number with no range check.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int pos) {
        // pos 1 gives ["settings","mixer64x64","pan_law",1].
        return "[\"settings\",\"mixer64x64\",\"pan_law\"," + pos + "]";
    }
}
