/*
 * Builds a "set" message that writes an integer agc_duck_threshold into the compressor entry
 * selected by dynamic. The path from buildObj is parsed with the shared ObjectMapper into obj, and
 * param is sent as an int number node. If readTree throws, the exception is logged and the message
 * carries no obj or payload.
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
public class SetAgcDuckingThreshold extends JSONCommand {

    private final int dynamic;
    private final int param;

    public SetAgcDuckingThreshold(JSONController jsonController, int dynamic, int param) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.param = param;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // An int node is used, so the threshold is always sent as a whole number.
            JsonNode n = JsonNodeFactory.instance.numberNode(param);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * For dynamic 4 the path is ["settings","compressor",4,"agc_duck_threshold"].
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_threshold\"]";
    }
}
