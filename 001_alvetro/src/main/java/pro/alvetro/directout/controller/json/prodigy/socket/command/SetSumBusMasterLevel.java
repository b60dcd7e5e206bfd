/*
 * Builds a "set" message that writes the gain of one summing bus master channel as a double. The
 * constructor parses the gain path into obj and sends newValue as a number payload; a parse error
 * is only logged. Equality and hashing depend on the controller and channel only, so commands that
 * differ only in gain compare equal.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Summing Bus Master Gain")
public class SetSumBusMasterLevel extends ProdigyCommand {

    private final int channel;
    private final double newValue;

    public SetSumBusMasterLevel(ProdigyController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // For channel 7 this yields ["settings","sum_bus_master",7,"gain"].
        return "[\"settings\",\"sum_bus_master\"," + channel + ",\"gain\"]";
    }

    /**
     * Puts -1 in the channel slot, giving ["settings","sum_bus_master",-1,"gain"]. The annotation
     * carries a mapping range of -144.0 to 18.0, an array range of 0 to 32 and type "LogFloat".
     */
    @JsonCommand(mappingRange = {-144.0, 18.0}, arrayRanges = {0, 32}, oscType = "LogFloat")
    private static String buildObj() {
        return buildObj(-1);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController(), channel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The pattern match also rejects null. Unlike hashCode, this check accepts subclasses.
        if (obj instanceof SetSumBusMasterLevel instance) {
            return Objects.equals(instance.getController(), this.getController()) && Objects.equals(instance.channel, this.channel);
        }
        return false;
    }

}
