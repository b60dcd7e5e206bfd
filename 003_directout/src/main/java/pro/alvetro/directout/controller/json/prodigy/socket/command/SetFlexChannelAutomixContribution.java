/*
 * Builds a "set" command that writes an integer automix contribution value for one flex channel.
 * It also defines equality so that two such commands for the same controller and channel match.
 * The constructor sets the type, parses the path string from buildObj into the message object,
 * then attaches the value as a numeric payload.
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

public class SetFlexChannelAutomixContribution extends JSONCommand {

    private final int channel;
    private final int newValue;

    public SetFlexChannelAutomixContribution(JSONController controller, int channel, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            // buildObj(5) gives ["settings","flex_channel",5,"automix_contrib"]. If parsing fails,
            // the error is logged and the message keeps only its type.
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
        return "[\"settings\",\"flex_channel\"," + channel + ",\"automix_contrib\"]";
    }

    /**
     * Equality ignores newValue, so commands for one channel with different values compare equal.
     * The getClass check keeps subclasses from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetFlexChannelAutomixContribution that = (SetFlexChannelAutomixContribution) o;
        return Objects.equals(getController(), that.getController()) && Objects.equals(channel, that.channel);
    }

    /**
     * Hashes the same two fields that equals compares, so equal commands always produce equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getController(), channel);
    }
}
