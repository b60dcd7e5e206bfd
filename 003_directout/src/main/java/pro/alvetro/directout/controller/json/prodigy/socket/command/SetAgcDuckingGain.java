/*
 * Builds a "set" message that writes an integer agc_duck_gain into the compressor entry selected
 * by dynamic. The path string is parsed by the socket manager's ObjectMapper into obj, and param
 * goes out as an int number node. If parsing throws, the exception is logged and the message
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
public class SetAgcDuckingGain extends JSONCommand {

    private final int dynamic;
    private final int param;

    public SetAgcDuckingGain(JSONController jsonController, int dynamic, int param) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.param = param;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The int overload of numberNode is used, so the payload can never carry a fractional
            // part.
            JsonNode n = JsonNodeFactory.instance.numberNode(param);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * buildObj(0) yields ["settings","compressor",0,"agc_duck_gain"]. This is the same shape as
     * the other agc_duck paths, with only the last key changed.
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_gain\"]";
    }
}
