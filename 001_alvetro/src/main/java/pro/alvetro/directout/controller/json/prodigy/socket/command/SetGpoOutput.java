/*
 * Builds a "set" message that sets the boolean at one index of the settings gpo list.
 * buildObj(idx) gives the path, which is parsed into obj, and the flag is the payload.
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

public class SetGpoOutput extends ProdigyCommand {
    private final int idx;
    private final boolean newValue;

    public SetGpoOutput(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 0 the parsed path is ["settings","gpo",0]; on an exception the error is
            // logged and the message keeps only its type.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Same shape as the gpio_polarity path: the index closes the array, so the boolean targets the
     * list element itself.
     */
    @NotNull
    public static String buildObj(int idx) {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"gpo\",");
        sblTmplt.append(idx);
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
