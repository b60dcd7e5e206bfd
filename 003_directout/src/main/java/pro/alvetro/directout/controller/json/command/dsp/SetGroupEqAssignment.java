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
 * Assigns a group FIR EQ to one channel; the new value is sent as a JSON integer.
 */
public class SetGroupEqAssignment
extends JSONCommand {

  private final int channel;
  private final int newValue;

  /**
   * Create new JSONMessage for the group FIR EQ assignment of a channel. The object and the payload are already
   * parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param channel Channel that is to be modified.
   */
  public SetGroupEqAssignment(JSONController controller, int channel, int newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");

    this.channel = channel;
    this.newValue = newValue;

    try {
      // Only ints are concatenated into the path, so the text is always a well-formed JSON array.
      JsonNode obj = mapper.readTree(SetGroupEqAssignment.buildObj(this.channel));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A failure is only logged; the message then has type "set" but no obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * Build the JsonNode-Text that will point to the command.
   *
   * @param channel The channel.
   *
   * @return The text.
   */
  @NotNull
  public static String buildObj(int channel) {

    // Unlike the EQ paths, the index comes last: channel 5 gives
    // ["settings","group","eq_fir_assignment",5].
    return "[\"settings\",\"group\",\"eq_fir_assignment\"," + channel + "]";
  }
}
