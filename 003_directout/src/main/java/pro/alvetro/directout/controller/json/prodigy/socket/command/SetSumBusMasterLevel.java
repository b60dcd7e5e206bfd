/*
 * Builds a "set" JSON message that writes a double gain value for one summing bus master channel.
 * It also carries annotation metadata that ties this command to OSC mapping for several device
 * types. Equality uses only the controller and channel, so two commands that differ only in gain
 * compare equal and share a hash code.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Summing Bus Master Gain")
public class SetSumBusMasterLevel extends JSONCommand {
    /**
     * channel and newValue are assigned before the try block, so both are set even when parsing
     * the path fails.
     */
    private final int channel;
    private final double newValue;

    public SetSumBusMasterLevel(JSONController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);
            // newValue is a primitive double, so Jackson builds a floating-point number node, and
            // -6.0 is sent as -6.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // buildObj(2) returns ["settings","sum_bus_master",2,"gain"].
        return "[\"settings\",\"sum_bus_master\",%s,\"gain\"]".formatted(channel);
    }

    /**
     * Each entry names one deviceType with oscType LogFloat and mappingRange -144 to 18.
     * Prodigy.MP and Prodigy.MC list arrayRanges 0 to 32, while Prodigy.MX and Maven.A list 0 to
     * 64.
     */
    @JsonCommands({
            @JsonCommand(deviceType = "Prodigy.MP", oscType = "LogFloat", mappingRange = {-144, 18}, arrayRanges = {0, 32}),
            @JsonCommand(deviceType = "Prodigy.MC", oscType = "LogFloat", mappingRange = {-144, 18}, arrayRanges = {0, 32}),
            @JsonCommand(deviceType = "Prodigy.MX", oscType = "LogFloat", mappingRange = {-144, 18}, arrayRanges = {0, 64}),
            @JsonCommand(deviceType = "Maven.A", oscType = "LogFloat", mappingRange = {-144, 18}, arrayRanges = {0, 64}),
    })
    private static String buildObj() {
        // This passes -1 in the channel slot, which gives ["settings","sum_bus_master",-1,"gain"]
        // with -1 where a channel number would be.
        return buildObj(-1);
    }

    @Override
    public int hashCode() {
        // This hashes the same two values that equals compares, so commands that are equal always
        // share a hash code.
        return Objects.hash(getController(), channel);
    }

    @Override
    public boolean equals(Object obj) {
        // This uses an instanceof pattern rather than a getClass check, so a subclass instance can
        // also compare equal. The gain value is not compared.
        if (this == obj) {
            return true;
        } else if (obj instanceof SetSumBusMasterLevel instance) {
            return Objects.equals(instance.getController(), this.getController()) &&
                    Objects.equals(instance.channel, this.channel);
        }
        return false;
    }

}
