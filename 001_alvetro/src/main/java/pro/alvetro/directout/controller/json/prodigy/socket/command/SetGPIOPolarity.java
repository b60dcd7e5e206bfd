/*
 * Builds a "set" message that sets the polarity flag of one GPIO by index. The index is placed
 * into the path from buildObj, which is parsed into obj, and the boolean becomes the payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetGPIOPolarity extends ProdigyCommand {
    private final int idx;
    private final boolean newValue;

    public SetGPIOPolarity(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // this.idx equals idx here, since the field was just set; a parse failure is logged
            // and leaves obj and payload unset.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index is the last path step, with no key after it, e.g. idx 3 gives
     * ["settings","gpio_polarity",3].
     */
    @NotNull
    public static String buildObj(int idx) {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"gpio_polarity\",");
        sblTmplt.append(idx);
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
