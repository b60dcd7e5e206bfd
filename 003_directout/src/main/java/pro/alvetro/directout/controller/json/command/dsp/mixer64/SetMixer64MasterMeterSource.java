/*
 * Builds a "set" message that selects the meter source of one mixer64x64 master. An integer
 * payload goes at the path ending in "meter". The constructor does all the work, filling the
 * message inherited from JSONCommand.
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

public class SetMixer64MasterMeterSource extends JSONCommand {

    private final int master;
    /**
     * Meter source value, sent without any range check.
     */
    private final int newValue;

    public SetMixer64MasterMeterSource(JSONController controller, int master, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.master = master;
        this.newValue = newValue;

        // If readTree throws, the failure is logged and neither obj nor payload is set.
        try {
            JsonNode obj = mapper.readTree(buildObj(this.master));
            jsonMessage.setObj(obj);
            // numberNode(int) yields an integer JSON number, so 3 is sent as 3 rather than 3.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int master) {
        // Master 0 gives ["settings","mixer64x64","master",0,"meter"].
        return "[\"settings\",\"mixer64x64\",\"master\"," + master + ",\"meter\"]";
    }
}
