/*
 * Builds a "set" message that writes an integer force_source value for one MADI redundancy pair.
 * The constructor sets the type, parses the pair path from buildObj into obj and puts the int in
 * payload. It keeps no fields of its own, so the message is its only state.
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

public class SetAceMadiRedundancyForceSource extends JSONCommand {

    /**
     * Set MADI Redundancy ForceSource for selected MADI pair
     * @param controller device controller
     * @param newValue New value for property
     * @param madiPair MADI pair idx
     */
    public SetAceMadiRedundancyForceSource(JSONController controller, int newValue, int madiPair) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        try {
            // The constructor takes the value before madiPair, the reverse of the (index, value)
            // order used by the per-slot commands, so swapped arguments would still compile.
            JsonNode obj = mapper.readTree(buildObj(madiPair));
            jsonMessage.setObj(obj);
            // The value is sent as an integer number node, unchanged and unchecked.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int madiPair) {
        // The pair index comes last: buildObj(0) gives
        // ["settings","madi_redundancy","force_source",0].
        return "[\"settings\",\"madi_redundancy\",\"force_source\"," + madiPair + "]";
    }

}
