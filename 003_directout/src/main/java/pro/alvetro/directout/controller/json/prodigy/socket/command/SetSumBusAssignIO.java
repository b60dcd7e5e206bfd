/*
 * Builds a "set" JSON message that writes an integer into one segment of one sum bus entry in the
 * sum_bus_assign_io settings. Equality is defined by target. Two commands are equal when they
 * share the controller, bus index and segment. hashCode hashes those same three values, so equal
 * commands get equal hashes.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetSumBusAssignIO extends JSONCommand {
    /**
     * The bus index and segment identify the target and feed equals and hashCode. newValue is
     * stored but takes no part in equality.
     */
    private final int sumBusIdx;
    private final int segment;
    private final int newValue;

    public SetSumBusAssignIO(JSONController controller, int sumBusIdx, int segment, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBusIdx = sumBusIdx;
        this.segment = segment;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(sumBusIdx, segment));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sumBusIdx, int segment) {
        // buildObj(0, 3) returns ["settings","sum_bus_assign_io",0,"segment",3].
        return "[\"settings\",\"sum_bus_assign_io\",%s,\"segment\",%s]".formatted(sumBusIdx, segment);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SetSumBusAssignIO that = (SetSumBusAssignIO) obj;
        return Objects.equals(getController(), that.getController()) &&
                Objects.equals(this.sumBusIdx, that.sumBusIdx) &&
                Objects.equals(this.segment, that.segment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), sumBusIdx, segment);
    }

}
