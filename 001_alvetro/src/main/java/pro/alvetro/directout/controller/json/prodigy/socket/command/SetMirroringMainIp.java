/*
 * Builds a "set" message that writes a text value to main_ip under mirroring. The fixed path is
 * parsed by the socket manager's mapper into the message object, the string becomes a text
 * payload, and the index and value are kept in fields.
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

public class SetMirroringMainIp extends ProdigyCommand {

    private final int idx;
    private final String newValue;

    public SetMirroringMainIp(ProdigyController controller, int idx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;

        try {
            JsonNode newObj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(newObj);

            // The value is sent as a JSON string node, so any text the caller passes is carried as
            // given.
            JsonNode newPayload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns ["mirroring","main_ip"], a path with two elements and no settings prefix.
     */
    public static @NotNull String buildObj(int idx) {
        return "[\"mirroring\",\"main_ip\"]";
    }

}
