/*
 * Sends a "set" request that turns stereo on or off for one input manager. buildObj gives the
 * address as text, the controller's mapper parses it into obj, and the flag goes out as a JSON
 * boolean. The type is set before parsing, and an IOException is only logged, leaving this
 * constructor's obj and payload unassigned.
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

public class SetInputManagerStereo extends JSONCommand {

    private final boolean newValue;
    private final int inputManagerId;

    public SetInputManagerStereo(JSONController controller, int inputManagerId, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            // The flag is sent as a true/false literal. SetInputMute in this package differs: it
            // encodes its flag as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // inputManagerId 0 gives ["settings","input_manager",0,"stereo"].
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"stereo\"]";
    }
}
