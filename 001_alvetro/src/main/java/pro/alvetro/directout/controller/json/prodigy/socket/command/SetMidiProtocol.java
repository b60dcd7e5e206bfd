/*
 * Builds a "set" message that writes an integer to midi_protocol in the settings tree. The fixed
 * two-element path is parsed into the message object by the socket manager's mapper, and the
 * integer becomes the payload.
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

public class SetMidiProtocol extends ProdigyCommand {

    public SetMidiProtocol(ProdigyController controller, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        // A parse failure is logged, not thrown, so the caller gets a command whose message has no
        // object or payload set here.
        try {
            JsonNode newObj = mapper.readTree(buildObj());
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * A fixed two-element path, the shortest in these settings commands.
     */
    public static @NotNull String buildObj() {
        return "[\"settings\",\"midi_protocol\"]";
    }

}
