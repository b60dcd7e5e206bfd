/*
 * Sets the mute state of one output at ["settings","mute",idx]. The boolean is sent as the integer
 * 1 or 0 instead of a JSON boolean. commitChanges then mirrors the boolean into the cached
 * settings.mute array. The class carries an "Output Mute" mapping annotation, and a no-argument
 * path builder carries the range and OSC type metadata.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Output Mute")
public class SetOutputMute extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetOutputMute(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            // true becomes the number 1 and false becomes 0. The cache, by contrast, keeps the
            // original boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"mute\"," + idx + "]";
    }

    /**
     * Returns ["settings","mute",-1]. The annotation gives an array range of 0 to 452 and the OSC
     * type IntBool, and it sets no mapping range.
     */
    @JsonCommand(arrayRanges = {0, 452}, oscType = "IntBool")
    private static String buildObj() {
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // Runs after the base commit. Here the cache stores true or false, even though the message
        // carried 1 or 0, and an idx outside the mute array throws.
        getController().getDevData().settings.mute[idx] = newValue;
    }


}
