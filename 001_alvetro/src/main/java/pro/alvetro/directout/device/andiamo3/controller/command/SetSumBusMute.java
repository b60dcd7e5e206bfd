/*
 * Builds a "set" message that mutes or unmutes one sum bus. The path ends with "mute" after the
 * bus index, and the flag is sent as a JSON boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSumBusMute extends Andiamo3Command {
    private final int sumBus;
    private final boolean newValue;

    public SetSumBusMute(Andiamo3Controller controller, int sumBus, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBus = sumBus;
        this.newValue = newValue;
        try {
            // For sumBus 3 the path is ["settings","sum_bus_master",3,"mute"]; if parsing fails,
            // obj and payload are skipped.
            JsonNode obj = mapper.readTree(buildObj(sumBus));
            jsonMessage.setObj(obj);
            // The payload is a JSON true or false, unlike SetOutputMute, which sends 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"sum_bus_master\"," + idx + ",\"mute\"]";
    }
}
