/*
 * Builds a "set" message that renames the device and, once the device acknowledges it, copies the
 * new name into the controller's cached device data. The constructor parses the path from buildObj
 * into the message's obj and sends the name as a text payload. commitChanges runs the base
 * handling first, then the local update.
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
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class ProdigySetDeviceName extends ProdigyCommand {
    /**
     * Kept so that commitChanges writes exactly the name that was sent.
     */
    private final String newValue;

    public ProdigySetDeviceName(final ProdigyController<?> controller, final String newValue) {
        super(controller);
        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        // If parsing the path fails, the error is only logged, and the message keeps type "set"
        // with no obj or payload set here.
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void commitChanges(final JSONMessage ack) {
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).device_info.name = this.newValue;
    }

    public static String buildObj() {
        return "[\"device_info\",\"name\"]";
    }
}
