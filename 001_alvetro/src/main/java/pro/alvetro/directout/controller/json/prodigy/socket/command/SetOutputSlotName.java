/*
 * Builds a "set" message that gives one slot a new name, sent as a JSON string to
 * ["settings","slot_name",idx]. The path is built as text and parsed into a JSON array; the name
 * goes out unchanged as the payload.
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

public class SetOutputSlotName extends ProdigyCommand {

    private final int idx;
    private final String newValue;

    public SetOutputSlotName(ProdigyController controller, int idx, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 1 the obj is ["settings","slot_name",1]. If parsing throws, the error is
            // logged and the message keeps no obj or payload from this constructor.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"slot_name\"," + idx + "]";
    }

}
