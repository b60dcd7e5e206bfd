/*
 * Builds a "set" message that writes an integer stereo setting for one position of the 64x64
 * mixer. The path comes from buildObj and is parsed by the socket manager's Jackson mapper, and
 * the integer becomes a number payload rather than text.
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

public class SetMixer64Stereo extends JSONCommand {
    private final int ordinal;
    private final int newValue;

    public SetMixer64Stereo(JSONController controller, int ordinal, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.ordinal = ordinal;
        this.newValue = newValue;

        try {
            // For ordinal 2 the parsed path is ["settings","mixer64x64","stereo",2]. On an
            // IOException the error is only logged and neither the object nor the payload is set.
            JsonNode obj = mapper.readTree(buildObj(this.ordinal));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int pos) {
        return "["
                + "\"settings\","
                + "\"mixer64x64\","
                + "\"stereo\","
                + pos
                + "]";
    }
}
