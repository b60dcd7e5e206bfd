/*
 * Sends a "set" request that mutes or unmutes one output and, on commit, records the boolean in
 * the cached settings.mute array. The device receives the state as a number, while the local cache
 * keeps a boolean. The annotated helper supplies an index -1 path, as the gain and trim commands
 * do.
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
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Mute")
public class SetOutputMute extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetOutputMute(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        final ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // true is sent as 1 and false as 0, not as a JSON boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"mute\"," + idx + "]";
    }

    @JsonCommands(value = {
            @JsonCommand(deviceType = "Prodigy.MP", oscType = "IntBool", arrayRanges = {0, 452}),
            @JsonCommand(deviceType = "Prodigy.MC", oscType = "IntBool", arrayRanges = {0, 452})
    })
    private static String buildObj() {
        // Returns ["settings","mute",-1]. The annotation gives both listed device type strings the
        // same IntBool type over array range 0 to 452.
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The parent's acknowledgement handling runs before mute[idx] is written. An idx outside
        // the array throws ArrayIndexOutOfBoundsException.
        super.commitChanges(ack);
        ((ProdigyDevData)getController().getDevData()).settings.mute[idx] = newValue;
    }
}
