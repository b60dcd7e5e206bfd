/*
 * Builds a "set" message that switches one compressor on or off. The constructor parses the
 * buildObj path with the socket manager's ObjectMapper, stores it as obj on the inherited
 * JSONMessage, and sends the flag as a JSON boolean.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetDynamicEnabled extends ProdigyMPCommand {
    private final int dynamic;
    private final boolean newValue;

    public SetDynamicEnabled(ProdigyMPController controller, int dynamic, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // A boolean node writes true or false, unlike the DSP mute group command, which maps
            // the flag to 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // On failure only the log shows it; the message keeps its "set" type without this obj
            // or payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Dynamic 3 gives ["settings","compressor",3,"enabled"].
     */
    @NotNull
    public static String buildObj(int dynamic) {
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"enabled\"" +
                "]";
    }
}
