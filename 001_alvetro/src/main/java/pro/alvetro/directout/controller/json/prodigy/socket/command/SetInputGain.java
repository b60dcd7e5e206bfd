/*
 * Builds a "set" message for one input channel's analog gain, addressed by slot and channel. The
 * parsed path becomes obj and the integer the number payload. When commitChanges is given an
 * acknowledgement, it runs the parent's handling and then writes the value into the controller's
 * device data at the same slot and channel. Equality and hashing use the controller, slot and
 * channel, not the value.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Gain")
public class SetInputGain extends ProdigyCommand {
  private final int newValue;
  private final int slot;
  private final int channel;

  public SetInputGain(ProdigyController controller, int slot, int channel, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.slot = slot;
    this.channel = channel;
    this.newValue = newValue;

    // A parse failure is logged, and the constructor completes without obj or payload.
    try {
      JsonNode obj = mapper.readTree(buildObj(this.slot, this.channel));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    super.commitChanges(ack);
    // Runs after the parent's commit and writes into the local device data at the same indices as
    // the path. A slot or channel outside those arrays throws ArrayIndexOutOfBoundsException here.
    getController().getDevData().settings.slot_settings[this.slot].channels[this.channel].analog_gain = this.newValue;
  }

  public static String buildObj(int slot, int channel) {
    // Slot 1 and channel 4 give ["settings","slot_settings",1,"channels",4,"analog_gain"].
    return "[\"settings\",\"slot_settings\"," + slot + ",\"channels\"," + channel + ",\"analog_gain\"]";
  }

  /**
   * Both indices are -1 in the result. The annotation's arrayRanges has four numbers for these two
   * placeholders, and decimalToInteger is set since the payload is an int.
   */
  @JsonCommand(arrayRanges = {0, 4, 0, 8}, oscType = "Float", mappingRange = {5, 75}, decimalToInteger = true)
  private static String buildObj() {
    return buildObj(-1, -1);
  }

  @Override
  public int hashCode() {
    // Leaves out newValue, so gain commands for the same controller, slot and channel hash alike.
    return Objects.hash(getController(), slot, channel);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof SetInputGain instance) {
      // Uses the same three fields as hashCode, so a later gain for the same slot and channel
      // counts as equal to an earlier one.
      return Objects.equals(instance.getController(), getController()) &&
          Objects.equals(instance.slot, slot) &&
          Objects.equals(instance.channel, channel);
    } else {
      return false;
    }
  }
}
