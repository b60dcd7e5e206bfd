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
 * Selects the meter source of a mixer master; the source is sent as a JSON integer.
 */
public class SetMixerMasterMeterSource
extends JSONCommand {

  private final int mixer;
  private final int master;
  private final int newValue;

  /**
   * Create new JSONMessage for the meter source of a mixer master. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param master Master that is to be modified.
   */
  public SetMixerMasterMeterSource(JSONController controller, int mixer, int master, int newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();

    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");

    this.mixer = mixer;
    this.master = master;

    this.newValue = newValue;

    try {
      // This reads the final fields, so mixer and master must be assigned before this point.
      JsonNode obj = mapper.readTree(SetMixerMasterMeterSource.buildObj(this.mixer, this.master));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A failure is only logged; the message keeps type "set" with no obj or payload.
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

    // Mixer 4 and master 1 give ["settings","mixer",4,"master",1,"meter"].
    return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"meter\"]";
  }
}
