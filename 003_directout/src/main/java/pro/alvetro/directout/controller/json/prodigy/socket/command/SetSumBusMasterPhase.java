/*
 * Builds a "set" message that writes the polarity flag of one sum bus master channel. It follows
 * the same order as the other setters: the type, then the parsed path, then the payload.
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

public class SetSumBusMasterPhase extends JSONCommand {
    private final int channel;
    private final boolean newValue;

    public SetSumBusMasterPhase(JSONController controller, int channel, boolean newValue) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);

            // Unlike the mute setter, polarity is sent as a number rather than a JSON boolean, so
            // true becomes 1 and false becomes 0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    @NotNull
    public static String buildObj(int channel) {
        // For channel 2 this yields ["settings","sum_bus_master",2,"polarity"]. The channel is the
        // only variable part.
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"polarity\"]";
    }
}
