/*
 * Builds a "set" message that writes the agc_duck_attack value of the compressor entry chosen by
 * dynamic. The path from buildObj is parsed by the shared ObjectMapper into obj, and attack
 * becomes a double number node as the payload. A parse error is only logged and leaves obj and
 * payload unset.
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
public class SetAgcDuckingAttack extends JSONCommand {

    private final int dynamic;
    private final double attack;

    public SetAgcDuckingAttack(JSONController jsonController, int dynamic, double attack) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.attack = attack;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // numberNode(double) keeps the fractional part, so an attack of 2.5 goes out as 2.5.
            JsonNode n = JsonNodeFactory.instance.numberNode(attack);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * For dynamic 1 this gives ["settings","compressor",1,"agc_duck_attack"], with the index
     * written as a bare JSON number.
     */
    public static @NotNull String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"agc_duck_attack\"]";
    }

}
