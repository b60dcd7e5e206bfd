/*
 * Builds a "set" message that writes an integer agc_duck_mode for the compressor entry selected by
 * dynamic. The path string is turned into obj by the socket manager's ObjectMapper, and mode
 * becomes an int number node as the payload. Parse errors are only logged, which leaves the
 * message without obj and payload.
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
public class SetAgcDuckingMode extends JSONCommand {

    private final int dynamic;
    private final int mode;

    public SetAgcDuckingMode(JSONController jsonController, int dynamic, int mode) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.mode = mode;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The mode is passed through as given; no range check is done here, so any int,
            // including a negative one, is sent.
            JsonNode n = JsonNodeFactory.instance.numberNode(mode);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * buildObj(3) gives ["settings","compressor",3,"agc_duck_mode"].
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_mode\"]";
    }

}
