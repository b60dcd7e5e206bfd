/*
 * Builds a "set" command that writes the polarity flag of one flex channel. The constructor sets
 * the type, parses the path from buildObj into the message object, and converts the boolean flag
 * to a number for the payload. A parse failure is only logged.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetFlexChannelPolarity extends JSONCommand {

    private final int channel;
    private final boolean newValue;

    public SetFlexChannelPolarity(JSONController controller, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // The flag is sent as a number, not as a JSON boolean: true becomes 1 and false
            // becomes 0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue?1:0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(8) gives ["settings","flex_channel",8,"polarity"].
        return "[\"settings\",\"flex_channel\"," + channel + ",\"polarity\"]";
    }

}
