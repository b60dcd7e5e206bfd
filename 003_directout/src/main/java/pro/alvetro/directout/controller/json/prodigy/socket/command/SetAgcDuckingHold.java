/*
 * Builds a "set" message that writes the agc_duck_hold value of the compressor entry selected by
 * dynamic. The path from buildObj is parsed with the shared ObjectMapper into obj, and hold is
 * sent as a double number node. If readTree throws, the error is logged and the message is left
 * without obj and payload.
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

@SuppressWarnings("unused")
public class SetAgcDuckingHold extends JSONCommand {

    private final int dynamic;
    private final double hold;

    public SetAgcDuckingHold(JSONController jsonController, int dynamic, double hold) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.hold = hold;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The double overload is used, so a hold of 0.75 is sent unchanged and 1.0 is sent as
            // 1.0.
            JsonNode n = JsonNodeFactory.instance.numberNode(hold);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * For dynamic 2 the path is ["settings","compressor",2,"agc_duck_hold"].
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_hold\"]";
    }

}
