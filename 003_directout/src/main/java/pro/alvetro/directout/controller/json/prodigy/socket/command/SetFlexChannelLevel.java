/*
 * Builds a "set" command that writes a gain value to one flex channel, and is marked as mappable
 * under the name "Flex Gain". The constructor sets the type, parses the path from buildObj into
 * the message object, and wraps the double gain in a numeric payload. A private no-argument
 * buildObj carries the per-device JsonCommand annotations. Equality is defined over controller and
 * channel.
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

@OscJsonMappable("Flex Gain")
public class SetFlexChannelLevel extends JSONCommand {

    private final int channel;
    private final double newValue;

    public SetFlexChannelLevel(JSONController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            // Uses the parameter channel, which holds the same value just assigned to
            // this.channel. buildObj(4) gives ["settings","flex_channel",4,"gain"].
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"gain\"]";
    }

    /**
     * Each JsonCommand entry gives a device type, the oscType "LogFloat", and a mappingRange of
     * -144 to 18. Its arrayRanges is 0 to 32 for the first entry and 0 to 64 for the other two.
     * The method returns buildObj(-1), which is ["settings","flex_channel",-1,"gain"].
     */
    @JsonCommands({
            @JsonCommand(
                    deviceType = "Prodigy.MP",
                    oscType = "LogFloat",
                    mappingRange = {-144, 18},
                    arrayRanges = {0, 32}
            ),
            @JsonCommand(
                    deviceType = "Prodigy.MX",
                    oscType = "LogFloat",
                    mappingRange = {-144, 18},
                    arrayRanges = {0, 64}
            ),
            @JsonCommand(
                    deviceType = "Maven.A",
                    oscType = "LogFloat",
                    mappingRange = {-144, 18},
                    arrayRanges = {0, 64}
            )
    })
    private static String buildObj() {
        return buildObj(-1);
    }


    /**
     * Hashes exactly the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getController(), channel);
    }

    /**
     * Uses instanceof, so a subclass instance with the same controller and channel also counts as
     * equal. newValue is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SetFlexChannelLevel) {
            SetFlexChannelLevel instance = (SetFlexChannelLevel) obj;
            return
                    Objects.equals(instance.getController(), getController())
                            &&
                            Objects.equals(instance.channel, channel);
        }
        return false;
    }
}
