/*
 * Builds a "set" message that writes a number to the force field of one entry in the settings ears
 * list. The constructor parses the indexed path from buildObj(idx) into obj and puts the int in as
 * the payload.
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

public class SetEARSForce extends ProdigyCommand {
    private final int idx;
    private final int newValue;

    public SetEARSForce(ProdigyController<?> controller, int idx, int newValue) {
        super(controller);

        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 0 the path is ["settings","ears",0,"force"]; an exception here is logged and
            // the message is left without obj and payload.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx is appended as a bare number between the "ears" key and "force", so it parses as a
     * numeric path step rather than a string.
     */
    @NotNull
    public static String buildObj(int idx) {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"ears\",");
        sblTmplt.append(idx).append(",");
        sblTmplt.append("\"force\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
