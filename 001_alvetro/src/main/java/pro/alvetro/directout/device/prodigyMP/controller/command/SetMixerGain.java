package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

/**
 * Builds a set message for one gain in a mixer. The path from buildObj is parsed into obj, and the
 * double is wrapped as the payload; equality and hashing look only at the controller, mixer and
 * channel index.
 */
public class SetMixerGain extends ProdigyMPCommand {
    private final int mixer;
    private final int channelIdx;
    private final double newValue;

    public SetMixerGain(ProdigyMPController controller, int mixer, int channelIdx, double newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.mixer = mixer;
        this.channelIdx = channelIdx;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // On an IOException the error is logged, and the message keeps no obj or payload.
            obj = mapper.readTree(buildObj(this.mixer, this.channelIdx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * mixer 1 and channelIdx 9 give ["settings","mixer",1,"param",9].
     */
    @NotNull
    public static String buildObj(int mixer, int channelIdx) {
        return "[\"settings\",\"mixer\"," + mixer + ",\"param\"," + channelIdx + "]";
    }

    /**
     * Agrees with equals by hashing the same three fields and leaving newValue out.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getController(), mixer, channelIdx);
    }

    /**
     * newValue is ignored, so gains of -6 and 0 for mixer 1, channel 9 compare equal. Because of
     * the instanceof test, a SetMixerChannelGain can also equal a plain SetMixerGain.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SetMixerGain)) return false;
        else {
            SetMixerGain instance = (SetMixerGain) obj;
            return Objects.equals(instance.getController(), this.getController())
                    && Objects.equals(instance.mixer, this.mixer)
                    && Objects.equals(instance.channelIdx, this.channelIdx);
        }
    }
}
