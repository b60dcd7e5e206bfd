/*
 * Builds a "set" message that writes an integer redundancy mode for one MADI pair. The constructor
 * stores the type, the parsed pair path as obj and the int as payload in the base command's
 * message, and keeps no fields itself.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetAceMadiRedundancyMode extends JSONCommand {

    /**
     * Set MADI Redundancy mode for selected MADI pair
     * @param controller device controller
     * @param newValue New value for property
     * @param madiPair MADI pair idx
     */
    public SetAceMadiRedundancyMode(JSONController controller, int newValue, int madiPair) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            // Argument order is value first, then madiPair; passing them the other way round would
            // address a different pair without any error here.
            JsonNode obj = mapper.readTree(buildObj(madiPair));
            jsonMessage.setObj(obj);
            // Any int is written as-is as a number node.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int madiPair) {
        // buildObj(1) yields ["settings","madi_redundancy","mode",1], with the pair index after
        // the key.
        return "[\"settings\",\"madi_redundancy\",\"mode\"," + madiPair + "]";
    }

}
