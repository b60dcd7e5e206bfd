/*
 * Builds a "set" message that writes a flex channel's gain as a JSON number, and exposes OSC
 * mapping metadata through annotations. Two commands count as equal when they target the same
 * controller and channel, whatever value they carry.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Flex Gain")
public class SetFlexChannelLevel extends ProdigyMPCommand {

    private final int              channel;
    private final double           newValue;


    public SetFlexChannelLevel(ProdigyMPController controller, int channel, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(SetFlexChannelLevel.buildObj(this.channel));
            jsonMessage.setObj(obj);
            // The double is sent as is, with no clamping to the annotated mapping range here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"flex_channel\"," + channel + ",\"gain\"]";
    }

    /**
     * The no-argument builder carries the OSC metadata: type LogFloat, mapping range -144 to 18
     * and array range 0 to 32. It returns the gain path with channel -1,
     * ["settings","flex_channel",-1,"gain"].
     */
    @JsonCommand(
                 oscType = "LogFloat",
                 mappingRange = { -144, 18 },
                 arrayRanges = { 0, 32 })
    private static String buildObj() {
        return buildObj(-1);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getController(), this.channel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof SetFlexChannelLevel) {
            SetFlexChannelLevel instance = (SetFlexChannelLevel) obj;
            return Objects.equals(instance.getController(), this.getController()) && Objects.equals(instance.channel, this.channel);
        }

        return false;
    }
}
