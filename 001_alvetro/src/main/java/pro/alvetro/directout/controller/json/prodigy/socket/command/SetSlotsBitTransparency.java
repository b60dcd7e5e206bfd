/*
 * Builds a "set" message that writes a boolean to the slot bit transparency setting. The fixed
 * path from buildObj() is parsed into a JSON array for obj, and the flag is sent as a boolean
 * node. The controller parameter uses a wildcard type, so a ProdigyController of any type argument
 * can be passed.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSlotsBitTransparency extends ProdigyCommand {

    public SetSlotsBitTransparency(ProdigyController<?> controller, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // On a parse failure the error is logged, and the message keeps no obj or payload from
            // this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"settings\",\"slot_bit_transparent\"]";
    }
}
