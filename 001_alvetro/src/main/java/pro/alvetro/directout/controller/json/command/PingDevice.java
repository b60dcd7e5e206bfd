/*
 * Builds a "cmd" message whose payload is the JSON text node "ping" for the controller passed in.
 */
package pro.alvetro.directout.controller.json.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Objects;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class PingDevice extends JSONCommand {
    public PingDevice(JSONController controller) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        JsonNode obj = JsonNodeFactory.instance.textNode("ping");
        jsonMessage.setPayload(obj);
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores the message contents and compares only the controller, so two pings for
        // the same controller are equal and hash alike. A subclass instance never equals a
        // PingDevice, because the classes must match exactly.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PingDevice ping = (PingDevice) o;
        return Objects.equals(getController(), ping.getController());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController());
    }
}
