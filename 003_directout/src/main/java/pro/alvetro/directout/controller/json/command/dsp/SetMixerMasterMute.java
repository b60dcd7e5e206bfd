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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

/**
 * The mute state is sent as a JSON boolean. Unlike SetMixerMasterGain, this class defines no
 * equals or hashCode.
 */
@OscJsonMappable("Matrix Master Mute")
public class SetMixerMasterMute
extends JSONCommand {

  private final int mixer;
  private final int master;
  private final boolean newValue;

  /**
   * Create new JSONMessage for the mute state of a mixer master. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param master Master that is to be modified.
   */
  public SetMixerMasterMute(JSONController controller, int mixer, int master, boolean newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();

    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");

    this.mixer = mixer;
    this.master = master;

    this.newValue = newValue;

    try {
      // Both indices go unquoted into the path, so negative values pass through unchanged.
      JsonNode obj = mapper.readTree(SetMixerMasterMute.buildObj(this.mixer, this.master));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are only logged; obj and payload then stay unset by this constructor.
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

    // Mixer 0 and master 5 give ["settings","mixer",0,"master",5,"mute"].
    return "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"mute\"]";
  }

  /**
   * Build JSONCommand.
   *
   * @return JSON of command.
   */
  @JsonCommand(deviceType = "Prodigy.MP", arrayRanges = {0, 32, 0, 8}, oscType = "Bool")
  @SuppressWarnings("unused")
  private static String buildObj() {

    // Gives ["settings","mixer",-1,"master",-1,"mute"]. It is private and not called within this
    // class.
    return SetMixerMasterMute.buildObj(-1, -1);
  }
}
