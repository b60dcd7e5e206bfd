/*
 * Builds a set message that renames one mixer. The path from buildObj is parsed into obj, and the
 * label goes out as a JSON text node payload.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetMixerLabel extends ProdigyMPCommand {
    private final int mixer;
    private final String newValue;

    public SetMixerLabel(ProdigyMPController controller, int mixer, String newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.mixer = mixer;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // A parse error is only logged, and obj and payload are then both left unset.
            obj = mapper.readTree(buildObj(this.mixer));
            jsonMessage.setObj(obj);
            // Since the label sits in a text node, Jackson escapes it, and callers need not escape
            // quotes themselves.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * mixer 5 gives ["settings","mixer",5,"label"].
     */
    @NotNull
    public static String buildObj(int mixer) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"label\"]";
    }

}
