/*
 * Builds a "set" message that writes a numeric level to one sum bus under its "gain" key. The
 * constructor stores the bus and value, then fills the message with type, parsed path and double
 * payload. equals and hashCode use the controller and bus only, so two level commands for the same
 * bus are equal whatever level each carries.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSumBusLevel extends Andiamo3Command {
    private final int sumBus;
    /**
     * Stored level; it is not used in equals or hashCode.
     */
    private final double newValue;

    public SetSumBusLevel(Andiamo3Controller controller, int sumBus, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBus = sumBus;
        this.newValue = newValue;
        try {
            // For sumBus 0 the path is ["settings","sum_bus_master",0,"gain"]; a parse error is
            // logged and leaves obj and payload out.
            JsonNode obj = mapper.readTree(buildObj(sumBus));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"sum_bus_master\"," + idx + ",\"gain\"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check: null, other command types and subclasses all compare unequal.
        if (o == null || getClass() != o.getClass()) return false;
        SetSumBusLevel that = (SetSumBusLevel) o;
        return Objects.equals(getController(), that.getController()) && sumBus == that.sumBus;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), sumBus);
    }
}
