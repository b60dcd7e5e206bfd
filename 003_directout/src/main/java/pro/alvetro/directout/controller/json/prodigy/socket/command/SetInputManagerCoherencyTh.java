/*
 * Sends a "set" request that writes the coherency_th integer of one input manager. The address
 * comes from buildObj and is parsed by the socket manager's ObjectMapper, and the int argument
 * becomes a JSON number payload. The message type is set before parsing, so it is present even
 * when parsing fails.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetInputManagerCoherencyTh extends JSONCommand {

    private final int newValue;
    private final int inputManagerId;

    public SetInputManagerCoherencyTh(JSONController controller, int inputManagerId, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.inputManagerId = inputManagerId;
        this.newValue = newValue;

        try {
            // On IOException only the log records the failure. The command is still constructed,
            // but this constructor assigns it no obj and no payload.
            JsonNode obj = mapper.readTree(buildObj(inputManagerId));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @NotNull
    public static String buildObj(int inputManagerId) {
        // For id 0 the result is ["settings","input_manager",0,"coherency_th"]: two strings, the
        // numeric id, then the field name.
        return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"coherency_th\"]";
    }
}
