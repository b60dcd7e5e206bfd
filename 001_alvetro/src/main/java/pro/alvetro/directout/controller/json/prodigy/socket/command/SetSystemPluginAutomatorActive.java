/*
 * Builds a "set" message that turns the automator entry under licenses on or off. The constructor
 * fills the base-class message with type "set" and with obj parsed from a fixed path array by the
 * controller's mapper. The flag goes in as a JSON boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSystemPluginAutomatorActive extends ProdigyCommand {

    public SetSystemPluginAutomatorActive( ProdigyController controller,
                                          boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        // On an IOException the error is logged and obj and payload are skipped, but the
        // constructor still completes.
        try {
            JsonNode obj;
            obj = mapper.readTree("[\"licenses\",\"automator\",\"active\"]");
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

}
