/*
 * Sends a new text label for one output to ["settings","output_labels",idx] as a JSON string
 * payload. On commitChanges, after the base commit, it stores the same string in the controller's
 * cached output_labels array. The string is passed along unchanged, both on the wire and in the
 * cache.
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

public class SetOutputLabel extends ProdigyCommand {

    private final int idx;
    private final String newValue;

    public SetOutputLabel(ProdigyController controller, int idx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 10 the obj is ["settings","output_labels",10]. A parse failure is logged,
            // obj and payload stay unset, and the constructor still returns.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            final TextNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonCommand.setPayload(payload);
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
        super.commitChanges(ack);
        // The label at position idx is overwritten with newValue. An idx past the end of
        // output_labels throws ArrayIndexOutOfBoundsException.
        getController().getDevData().settings.output_labels[idx] = newValue;
    }

}
