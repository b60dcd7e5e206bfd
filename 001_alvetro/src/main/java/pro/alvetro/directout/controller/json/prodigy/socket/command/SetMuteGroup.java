/*
 * Builds a "set" message that changes one mute-group entry, addressed by the JSON path
 * ["settings","mute_group",idx]. The constructor fills in the base command's message directly, and
 * the boolean is sent as the number 1 or 0 rather than as a JSON boolean.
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

public class SetMuteGroup extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetMuteGroup(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // The path text is parsed into a JSON array, so idx 4 gives
            // ["settings","mute_group",4]. If parsing throws, the error is only logged, obj and
            // payload are not set, and construction still completes normally.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"mute_group\"," + idx + "]";
    }

}
