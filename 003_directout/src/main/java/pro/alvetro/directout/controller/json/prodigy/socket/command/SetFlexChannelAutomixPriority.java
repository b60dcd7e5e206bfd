/*
 * Builds a "set" command that writes a fractional automix priority to one flex channel, and
 * defines equality over controller and channel. The constructor sets the type, parses the path
 * from buildObj into the message object, then wraps the double in a numeric payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetFlexChannelAutomixPriority extends JSONCommand {

    private final int channel;
    /**
     * Held as a double, unlike the integer values of the other automix commands, so the payload is
     * a floating-point number node.
     */
    private final double newValue;

    public SetFlexChannelAutomixPriority(JSONController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(7) gives ["settings","flex_channel",7,"automix_priority"].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"automix_priority\"]";
    }

    /**
     * Two commands are equal when they share the controller and the channel. newValue is not
     * compared, and the getClass check rules out subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetFlexChannelAutomixPriority that = (SetFlexChannelAutomixPriority) o;
        return Objects.equals(getController(), that.getController()) && Objects.equals(channel, that.channel);
    }

    /**
     * Uses the same fields as equals, keeping the hash consistent with it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getController(), channel);
    }
}
