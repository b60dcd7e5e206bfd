/*
 * Builds a "set" message that sets the front panel lock timeout to a number. The constructor
 * parses the path from buildObj into obj and wraps the int as a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NumericNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetFrontPanelLockTimeout extends ProdigyCommand {
    private final int newValue;

    public SetFrontPanelLockTimeout(ProdigyController controller, int newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // Gives ["device_info","front_panel_lock_timeout"]; if parsing throws, the error is
            // logged and obj and payload stay unset.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // No unit or range is applied here; a value of 30 is sent as the number 30 exactly.
            NumericNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * A fixed path without an index, sharing the device_info parent with the auto lock flag.
     */
    @NotNull
    public static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"device_info\",");
        sblTmplt.append("\"front_panel_lock_timeout\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
