package pro.alvetro.directout.controller.json.command.dsp;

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

/**
 * Base class for mixer channel gain commands. Equality identifies the target, not the value.
 */
public class SetMixerGain
extends JSONCommand {

  private final int mixer;
  private final int channelIdx;
  private final double newValue;

  /**
   * Create new JSONMessage for the gain value of a mixer channel. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param channelIdx Channel Index that is to be modified.
   */
  public SetMixerGain(JSONController controller, int mixer, int channelIdx, double newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");

    this.mixer = mixer;
    this.channelIdx = channelIdx;
    this.newValue = newValue;

    try {
      JsonNode obj = mapper.readTree(SetMixerGain.buildObj(this.mixer, this.channelIdx));
      jsonMessage.setObj(obj);

      // The gain is sent as a JSON double; no range is enforced here.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are only logged; the message then lacks obj and payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * Build the JsonNode-Text that will point to the command.
   *
   * @param mixer The mixer.
   * @param channelIdx The channelIdx.
   *
   * @return The text.
   */
  @NotNull
  public static String buildObj(int mixer, int channelIdx) {

    // Mixer 2 and channelIdx 7 give ["settings","mixer",2,"param",7].
    return "[\"settings\",\"mixer\"," + mixer + ",\"param\"," + channelIdx + "]";
  }

  /**
   * The hash uses the same fields as equals and leaves out newValue, which keeps the two
   * consistent.
   */
  @Override
  public int hashCode() {

    return Objects.hash(this.getController(), this.mixer, this.channelIdx);
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    // Any subclass instance passes this check, so a SetMixerChannelGain can equal a plain
    // SetMixerGain.
    if (obj instanceof SetMixerGain instance) {

      return Objects.equals(instance.getController(), this.getController())
             && Objects.equals(instance.mixer, this.mixer)
             && Objects.equals(instance.channelIdx, this.channelIdx);
    }

    return false;
  }
}
