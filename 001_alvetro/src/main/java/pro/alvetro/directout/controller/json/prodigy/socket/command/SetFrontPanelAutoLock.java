/*
 * Builds a "set" message that turns the front panel's automatic lock on or off. The path from
 * buildObj is parsed into obj, and the boolean goes in as the payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetFrontPanelAutoLock extends ProdigyCommand {
    private final boolean newValue;

    public SetFrontPanelAutoLock(ProdigyController controller, boolean newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // Parses ["device_info","front_panel_auto_lock"]; on an exception the error is logged
            // and construction still finishes without obj and payload.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // BooleanNode is a JSON true or false, the bare value the path's leaf receives.
            BooleanNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * There is no index: the path names one flag under device_info, next to the
     * front_panel_lock_timeout used by SetFrontPanelLockTimeout.
     */
    @NotNull
    public static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"device_info\",");
        sblTmplt.append("\"front_panel_auto_lock\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
