/*
 * Builds a "set" message that turns the auto_resume flag of one auto clock entry on or off. The
 * constructor parses the path from buildObj(index) into the message's obj and puts the boolean in
 * as its payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetAutoEnable extends ProdigyCommand {
    private final int index;
    private final boolean newValue;

    public SetAutoEnable(ProdigyController controller, int index, boolean newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.index = index;
        this.newValue = newValue;
        try {
            // Index 1 gives the path ["settings","clock_source","auto_clock",1,"auto_resume"]; a
            // parse error is only logged, leaving obj and payload unset.
            JsonNode obj = mapper.readTree(buildObj(index));
            jsonMessage.setObj(obj);
            // The payload is a bare JSON true or false, not an object.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The index is written as a raw number; a negative value such as -1 still parses, as the
     * number -1.
     */
    @NotNull
    public static String buildObj(int index) {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"clock_source\",");
        sblTmplt.append("\"auto_clock\",");
        sblTmplt.append(index).append(",");
        sblTmplt.append("\"auto_resume\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
