/*
 * Builds a "set" JSON message that writes a new system mode value as a numeric payload at a fixed
 * device_info path. The same path string is reused by ProdigyMPPropertySnapshotBuilder to store
 * and read the systemMode property.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetSystemMode extends ProdigyCommand {
    private final int newValue;

    public SetSystemMode(ProdigyController controller, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // The path is a constant, so this parse depends only on the mapper; on failure the
            // error is logged and obj and payload stay unset.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * This takes no argument because there is one system mode entry, unlike the indexed routing
     * paths.
     */
    public static  @NotNull  String buildObj() {
        return "[\"device_info\",\"system_mode\",\"value\"]";
    }
}
