/*
 * Builds a "set" message that writes an integer to settings, clock_source, multiplier. The
 * constructor sets the base-class message type. It parses buildObj's path text with the
 * controller's mapper into obj and sends the int as a JSON number payload.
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

public class SetSyncMultiplier extends ProdigyCommand {
    private final int newValue;

    public SetSyncMultiplier(@NotNull ProdigyController controller,
                             int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        // A parse failure is only logged, so no exception reaches the caller. Obj and payload then
        // stay unset by this constructor.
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
        return("[\"settings\",\"clock_source\",\"multiplier\"]");
    }
}
