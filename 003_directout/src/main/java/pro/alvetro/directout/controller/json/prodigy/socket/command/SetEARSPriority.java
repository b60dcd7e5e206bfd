/*
 * Builds a "set" command message that writes an integer priority to one entry of the ears settings
 * list. The constructor fills the message held by the base class in order: the type first, then an
 * object path parsed from the string that buildObj returns, then a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetEARSPriority extends JSONCommand {

    private final int idx;
    private final int newValue;

    public SetEARSPriority(JSONController controller, int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // buildObj(3) yields ["settings","ears",3,"priority"], which readTree turns into a
            // JSON array node. On an IOException, obj and payload stay unset and only the error is
            // logged.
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
        return "[\"settings\",\"ears\"," + idx + ",\"priority\"]";
    }

}
