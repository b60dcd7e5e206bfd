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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * Equality covers controller, mixer and master but not newValue, so two gains for the same master
 * compare equal.
 */
@OscJsonMappable("Matrix Master Gain")
public class SetMixerMasterGain
extends JSONCommand {

  private final int mixer;
  private final int master;
  private final double newValue;

  /**
   * Create new JSONMessage for the gain value of a mixer master. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param master Master that is to be modified.
   */
  public SetMixerMasterGain(JSONController controller, int mixer, int master, double newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();

    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");

    this.mixer = mixer;
    this.master = master;

    this.newValue = newValue;

    try {
      // Mixer and master must be assigned first, because buildObj reads the final fields.
      JsonNode obj = mapper.readTree(SetMixerMasterGain.buildObj(this.mixer, this.master));
      jsonMessage.setObj(obj);

      // The gain is sent as a JSON double; the annotation's mapping range is not checked here.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are only logged; the message keeps type "set" without obj or payload.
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

    // Mixer 0 and master 3 give ["settings","mixer",0,"master",3,"gain"].
    return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"gain\"]";
  }

  /**
   * Build JSONCommand.
   *
   * @return JSON of command.
   */
  @JsonCommand(deviceType = "Prodigy.MP",
               arrayRanges = {0, 32, 0, 8},
               oscType = "LogFloat",
               mappingRange = {-144.0, 18.0})
  @SuppressWarnings("unused")
  private static String buildObj() {

    // Yields the path with -1 in both index slots. It is private and not called within this class.
    return SetMixerMasterGain.buildObj(-1, -1);
  }

  @Override
  public int hashCode() {

    return Objects.hash(this.getController(), this.mixer, this.master);
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    // An exact class match is not required; subclasses with the same controller, mixer and master
    // also match.
    if (obj instanceof SetMixerMasterGain instance) {

      return Objects.equals(instance.getController(), this.getController())
             && Objects.equals(instance.mixer, this.mixer)
             && Objects.equals(instance.master, this.master);
    }

    return false;
  }
}
