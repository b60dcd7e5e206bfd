/*
 * Builds a "set" message that writes the auto_resume flag of one auto-clock entry. Index and value
 * are kept in final fields. The path from buildObj is parsed with the socket manager's shared
 * ObjectMapper into obj, and the boolean becomes the payload.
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

@SuppressWarnings("unused")
public class SetAutoEnable extends JSONCommand {

    private final int index;
    private final boolean newValue;

    public SetAutoEnable(JSONController jsonController, int index, boolean newValue) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.index = index;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(index));
            jsonMessage.setObj(obj);

            JsonNode n = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            // An IOException is only logged, leaving the message with type "set" but no obj or
            // payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * buildObj(0) gives ["settings","clock_source","auto_clock",0,"auto_resume"]. It has the same
     * prefix as the penalty and priority paths and differs only in the final key.
     */
    public static @NotNull String buildObj(int index) {
        return "[\"settings\",\"clock_source\",\"auto_clock\"," + index + ",\"auto_resume\"]";
    }

}
