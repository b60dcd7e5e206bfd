/*
 * Builds a "set" message that writes the agc_duck_release value of the compressor entry selected
 * by dynamic. The path from buildObj is parsed by the shared ObjectMapper into obj, and release is
 * sent as a double number node. An IOException during parsing is logged, and the message then has
 * neither obj nor payload.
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
public class SetAgcDuckingRelease extends JSONCommand {

    private final int dynamic;
    private final double release;


    public SetAgcDuckingRelease(JSONController jsonController, int dynamic, double release) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.release = release;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // numberNode(double) keeps fractions, so a release of 120.5 is sent as 120.5.
            JsonNode n = JsonNodeFactory.instance.numberNode(release);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * For dynamic 0 this gives ["settings","compressor",0,"agc_duck_release"]. The index is
     * unquoted, so the parsed array holds a number at position 2.
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_release\"]";
    }

}
