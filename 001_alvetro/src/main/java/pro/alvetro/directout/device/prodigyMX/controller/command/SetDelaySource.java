/*
 * Builds a "set" command whose obj is the JSON array ["settings","delay_source",delay] and whose
 * payload is the number newValue. The constructor turns the path text from buildObj into a
 * JsonNode with the controller's socket-manager mapper. For example, delay 3 and newValue 7 give
 * obj ["settings","delay_source",3] with payload 7.
 */
package pro.alvetro.directout.device.prodigyMX.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetDelaySource extends ProdigyCommand {

    private final int delay;
    private final int newValue;

    public SetDelaySource(ProdigyController<?> controller, int delay, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.delay = delay;
        this.newValue = newValue;

        try {
            // If parsing fails, the error is logged and the message is left with its type set but
            // no obj or payload.
            JsonNode obj = mapper.readTree(buildObj(this.delay));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Static, so snapshot code can build the same path string as this command without creating
     * one.
     */
    @NotNull
    public static String buildObj(int delay) {
        return "[\"settings\",\"delay_source\"," + delay + "]";
    }

}
