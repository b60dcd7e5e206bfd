/*
 * Builds a "set" message that writes an integer to settings, video_in_base. The constructor sets
 * the type on the base-class message, parses buildObj's path text with the controller's mapper
 * into obj and sends the value as a JSON number.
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

public class SetVideoBase extends ProdigyCommand {
    private final int newValue;

    public SetVideoBase(@NotNull ProdigyController<?> controller, 
                        int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        // An IOException is logged and not thrown, and neither obj nor payload is then assigned
        // here.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // The constructor parses this with readTree, so the text must stay valid JSON.
        return("[\"settings\",\"video_in_base\"]");
    }
}
