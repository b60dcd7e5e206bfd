/*
 * Builds a "set" message that writes an integer agc_duck_target_level for the compressor entry
 * chosen by dynamic. The socket manager's ObjectMapper parses the path from buildObj into obj, and
 * targetLevel becomes an int number node as the payload. A parse failure is only logged and leaves
 * obj and payload unset.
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
public class SetAgcDuckingTargetLevel extends JSONCommand {

    private final int dynamic;
    private final int targetLevel;

    public SetAgcDuckingTargetLevel(JSONController jsonController, int dynamic, int targetLevel) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.targetLevel = targetLevel;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The value is sent as given, so a negative level such as -18 stays -18 in the
            // payload.
            JsonNode n = JsonNodeFactory.instance.numberNode(targetLevel);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * buildObj(1) yields ["settings","compressor",1,"agc_duck_target_level"], matching the other
     * agc_duck paths except for the final key.
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_target_level\"]";
    }

}
