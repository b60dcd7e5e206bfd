package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

/**
 * Sets a mixer's label; the text is sent as a JSON string payload.
 */
public class SetMixerLabel
extends JSONCommand {

  private final int mixer;
  private final String newValue;

  /**
   * Create new JSONMessage for the label of a mixer. The object and the payload are already parsed and can be
   * modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   */
  public SetMixerLabel(JSONController controller, int mixer, String newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");

    this.mixer = mixer;
    this.newValue = newValue;

    try {
      // Only the int mixer is concatenated into the path, so the label's characters never affect
      // path parsing.
      JsonNode obj = mapper.readTree(SetMixerLabel.buildObj(this.mixer));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are only logged, which leaves the message without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * Build the JsonNode-Text that will point to the command.
   *
   * @param mixer The mixer.
   *
   * @return The text.
   */
  @NotNull
  public static String buildObj(int mixer) {

    // Mixer 1 gives ["settings","mixer",1,"label"].
    return "[\"settings\",\"mixer\"," + mixer + ",\"label\"]";
  }
}
