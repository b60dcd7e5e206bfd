/*
 * Builds a "set" message that assigns an integer to one entry of triggers, actions, the entry
 * chosen by idx. The constructor parses the path from buildObj(idx) with the controller's mapper
 * into obj and sends the value as a JSON number payload.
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

public class SetTriggerForAction extends ProdigyCommand {
    private final int idx;
    private final int newValue;

    public SetTriggerForAction(@NotNull ProdigyController controller,
                               int idx, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // A parse failure is logged and swallowed, and obj and payload then remain unset by this
        // constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // idx is spliced in as a bare number: idx 3 gives ["triggers","actions",3]. Any int, a
        // negative one included, still yields text that parses as JSON.
        return("[\"triggers\",\"actions\"," + idx + "]");
    }
}
