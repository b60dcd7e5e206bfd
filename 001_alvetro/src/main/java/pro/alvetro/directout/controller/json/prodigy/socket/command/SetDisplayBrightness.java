/*
 * Builds a "set" message that sets the display brightness to a number. The constructor parses the
 * fixed path from buildObj into the message's obj and passes the int unchanged as a numeric
 * payload.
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

public class SetDisplayBrightness extends ProdigyCommand {
    private final int newValue;

    public SetDisplayBrightness(ProdigyController<?> controller, int newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // No range check is done here; whatever int the caller gives, e.g. 80, is sent as the
            // number 80.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Gives ["display","display_brightness"], a path under display rather than settings or
     * device_info.
     */
    @NotNull
    public static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"display\",");
        sblTmplt.append("\"display_brightness\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
