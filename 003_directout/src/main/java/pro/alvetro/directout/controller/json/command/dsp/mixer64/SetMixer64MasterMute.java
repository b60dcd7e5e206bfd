/*
 * Builds a "set" message that mutes or unmutes one mixer64x64 master, sending the flag as a JSON
 * boolean at the path ending in "mute". The public buildObj(int) makes the path for the
 * constructor. The private no-argument overload holds the per-device annotation values: an oscType
 * of Bool and an array range of 0 to 64. It returns the path for master -1.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Matrix Master Mute")
public class SetMixer64MasterMute extends JSONCommand {

    private final int master;
    private final boolean newValue;

    public SetMixer64MasterMute(JSONController controller, int master, boolean newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.newValue = newValue;

        // An IOException is logged and swallowed, leaving the message without this constructor's
        // obj and payload.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.master));
            jsonMessage.setObj(obj);
            // The flag goes out as a real JSON boolean, so true stays true. SetMixer64Mute instead
            // sends the source mute as 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MX", arrayRanges = {0, 64}, oscType = "Bool"),
            @JsonCommand(deviceType = "Maven.A", arrayRanges = {0, 64}, oscType = "Bool")
    })
    private static String buildObj() {
        // -1 gives ["settings","mixer64x64","master",-1,"mute"].
        return buildObj(-1);
    }

    @NotNull
    public static String buildObj(int master) {
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"mute\"]";
    }
}
