/*
 * Sends a trim level for one input, addressed by flat index, as a JSON number, and after
 * acknowledgement copies it into the input_trim array of the ProdigyDevData cache. Alone among the
 * commands here, it defines equality by controller and index only. Two trims for the same input
 * therefore compare equal whatever their values.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Trim")
public class SetInputTrim extends ProdigyCommand {
  private final int idx;
  private final double newValue;

  public SetInputTrim(ProdigyController controller, int idx, double newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.idx = idx;
    this.newValue = newValue;
    try {
      message.setObj(mapper.readTree(buildObj(idx)));
      // The double is sent unrounded, so -3.5 becomes the JSON number -3.5.
      message.setPayload(JsonNodeFactory.instance.numberNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int idx) {
    // For idx 12 the path is ["settings","input_trim",12].
    return "[\"settings\",\"input_trim\"," + idx + "]";
  }

  @JsonCommands(
      {@JsonCommand(deviceType = "Prodigy.MP", arrayRanges = {0, 449}, oscType = "Float", mappingRange = {-24.0, 24.0}),
          @JsonCommand(deviceType = "Prodigy.MC", arrayRanges = {0, 449}, oscType = "Float", mappingRange = {-24.0, 24.0})})
  private static String buildObj() {
    return buildObj(-1);
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    super.commitChanges(ack);
    var settings = ((ProdigyDevData) getController().getDevData()).settings;
    // Runs after the superclass commit; an idx outside input_trim throws, and so does dev data
    // that is not ProdigyDevData.
    settings.input_trim[this.idx] = this.newValue;
  }

  @Override
  public int hashCode() {

    // Uses the same two fields as equals and leaves out newValue, which keeps hashCode consistent
    // with equals.
    return Objects.hash(getController(), this.idx);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The pattern match also rejects null, because instanceof is false for null.
    if (obj instanceof SetInputTrim instance) {
      return Objects.equals(instance.getController(), this.getController())
          && Objects.equals(instance.idx, this.idx);
    }
    return false;
  }
}
