/*
 * Builds a "set" message for one sum bus's "polarity" property, with the boolean sent as a number.
 * The path puts the bus index before the property name.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSumBusPhase extends Andiamo3Command {
    private final int sumBus;
    private final boolean newValue;

    public SetSumBusPhase(Andiamo3Controller controller, int sumBus, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBus = sumBus;
        this.newValue = newValue;
        try {
            // For sumBus 2 the path is ["settings","sum_bus_master",2,"polarity"]; a parse error
            // skips both obj and payload.
            JsonNode obj = mapper.readTree(buildObj(sumBus));
            jsonMessage.setObj(obj);
            // true becomes 1 and false becomes 0, unlike the boolean literal used by
            // SetSumBusMute.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"sum_bus_master\"," + idx + ",\"polarity\"]";
    }
}
