/*
 * Builds a "set" message that writes a boolean to midi_pt_offset in the settings tree. The fixed
 * two-element path is parsed into the message object, and the boolean becomes a JSON true or false
 * payload.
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

public class SetMidiPtOffset extends ProdigyCommand {

    public SetMidiPtOffset(ProdigyController<?> controller, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        // On an IOException from the mapper, the error is logged and the message keeps only the
        // "set" type given above.
        try {
            JsonNode newObj = mapper.readTree(buildObj());
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns ["settings","midi_pt_offset"] on every call.
     */
    public static @NotNull String buildObj() {
        return "[\"settings\",\"midi_pt_offset\"]";
    }

}
