/*
 * Builds a "set" message that renames the device. Once the change is acknowledged, it copies the
 * new name into the controller's local device data. The path comes from buildObj, and the payload
 * is the name as a JSON string.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetDeviceName extends ProdigyCommand {
    private final String newValue;

    public SetDeviceName(ProdigyController controller, String newValue) {
        super(controller);

        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        try {
            // The path is ["device_info","name"], under device_info rather than settings; a parse
            // error is logged and leaves obj and payload unset.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The base handling runs first and then the local name is overwritten, so the cached name
        // changes only in commitChanges, not when the command is built.
        super.commitChanges(ack);
        //noinspection unchecked
        getController().getDevData().device_info.name = newValue;
    }

    public static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");

        sblTmplt.append("\"device_info\",");

        sblTmplt.append("\"name\"");

        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
