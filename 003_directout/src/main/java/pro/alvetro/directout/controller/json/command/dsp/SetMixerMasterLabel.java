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
 * Sets a mixer master's label as a JSON string payload. The path differs from the gain path only
 * in its last segment.
 */
public class SetMixerMasterLabel
extends JSONCommand {

  private final int mixer;
  private final int master;
  private final String newValue;

  /**
   * Create new JSONMessage for the label of a mixer master. The object and the payload are already parsed and
   * can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param master Master that is to be modified.
   */
  public SetMixerMasterLabel(JSONController controller, int mixer, int master, String newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();

    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");

    this.mixer = mixer;
    this.master = master;
    this.newValue = newValue;

    try {
      // The label is not part of the parsed text, so its contents cannot break the path.
      JsonNode obj = mapper.readTree(SetMixerMasterLabel.buildObj(this.mixer, this.master));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are only logged; no obj or payload is set in that case.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * Build the JsonNode-Text that will point to the command.
   *
   * @param mixer Mixer to be modified.
   * @param master Master to be modified.
   *
   * @return The text.
   */
  @NotNull
  public static String buildObj(int mixer, int master) {

    // Mixer 0 and master 2 give ["settings","mixer",0,"master",2,"label"].
    return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"label\"]";
  }
}
