/*
 * Sends a "set" request that renames one output and, on commit, stores the new text in the
 * controller's cached output_labels array. The label goes out as a JSON string payload built by
 * the node factory, not by joining text into the path.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class SetOutputLabel extends ProdigyCommand {

    private final int idx;
    private final String newValue;

    public SetOutputLabel(ProdigyController controller, int idx, String newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 0 the parsed path is ["settings","output_labels",0]. If parsing fails, the
            // error is logged and the message has no obj or payload.
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            TextNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"output_labels\"," + idx + "]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // Parent processing happens first, then the cast to ProdigyDevData and the array write. A
        // different data type or an idx out of range throws here.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.output_labels[idx] = newValue;
    }

}
