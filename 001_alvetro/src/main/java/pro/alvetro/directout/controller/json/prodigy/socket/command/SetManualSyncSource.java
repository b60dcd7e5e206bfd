/*
 * Builds a "set" message that writes an integer to the manual entry under clock_source in the
 * settings tree. The constructor keeps the value in a field, parses the fixed path into the
 * message object and puts the value in as a number payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetManualSyncSource extends ProdigyCommand {

    /**
     * Holds the same integer that goes into the payload.
     */
    private final int newValue;

    public SetManualSyncSource(ProdigyController controller, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");
        this.newValue = newValue;

        // If the mapper throws, the error is logged and the constructor still returns normally,
        // with no object or payload set by it.
        try {
            JsonNode newObj = mapper.readTree(buildObj());
            jsonMessage.setObj(newObj);

            JsonNode newPayload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(newPayload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns ["settings","clock_source","manual"], which is the same for every instance.
     */
    public static @NotNull String buildObj () {
        return "[\"settings\",\"clock_source\",\"manual\"]";
    }

}
