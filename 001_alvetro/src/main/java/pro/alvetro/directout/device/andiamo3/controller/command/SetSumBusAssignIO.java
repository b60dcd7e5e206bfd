/*
 * Builds a "set" message for one segment of a sum bus's assign_io setting, with an integer
 * payload. The constructor stores the bus, segment and value, then fills the message with type,
 * parsed path and payload. equals and hashCode use the controller, bus and segment, so commands
 * for the same slot match even when their values differ.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSumBusAssignIO extends Andiamo3Command {
    /**
     * Bus index and segment together select the slot; both feed the path and equality.
     */
    private final int sumBus;
    private final int segment;
    /**
     * Stored value, not used by equals or hashCode.
     */
    private final int newValue;

    public SetSumBusAssignIO(Andiamo3Controller controller, int sumBus, int segment, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBus = sumBus;
        this.segment = segment;
        this.newValue = newValue;
        try {
            // For sumBus 2 and segment 5 the text is
            // ["settings","sum_bus_assign_io",2,"segment",5]; on a parse error obj and payload
            // stay unset on the message.
            JsonNode obj = mapper.readTree(buildObj(this.sumBus, this.segment));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sumBus, int segment) {
        return "[\"settings\",\"sum_bus_assign_io\"," + sumBus + ",\"segment\"," + segment + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means only this exact class can be equal; a subclass instance never
        // is.
        if (o == null || getClass() != o.getClass()) return false;
        SetSumBusAssignIO that = (SetSumBusAssignIO) o;
        // newValue is left out on purpose of this check, so equality depends only on which slot is
        // written.
        return Objects.equals(getController(), that.getController()) &&
                sumBus == that.sumBus && segment == that.segment;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), sumBus, segment);
    }
}
