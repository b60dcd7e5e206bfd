/*
 * Builds a "set" message for a group's gain as a double. The group index goes into the parsed path
 * for obj, and the value becomes the number payload. The class is annotated with an OSC mapping
 * label. A private annotated buildObj variant describes the path with -1 in the index position.
 * Equality and hashing use only the controller and group.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Group Gain")
public class SetGroupLevel extends ProdigyCommand {
  private final double newValue;
  private final int group;

  public SetGroupLevel(ProdigyController controller, int group, double newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.group = group;
    this.newValue = newValue;

    // If parsing fails, the error is logged and neither obj nor payload is set.
    try {
      JsonNode obj = mapper.readTree(buildObj(this.group));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // Group 2 yields ["settings","group","channel",2,"gain"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"gain\"]";
  }

  /**
   * Returns the gain path with -1 where the group index goes, giving
   * ["settings","group","channel",-1,"gain"]. The annotation's arrayRanges holds two numbers for
   * this one placeholder.
   */
  @JsonCommand(oscType = "LogFloat", arrayRanges = {0, 16}, mappingRange = {-144, 18})
  private static String buildObj() {
    return buildObj(-1);
  }

  @Override
  public int hashCode() {
    // newValue is left out, so two gain commands for the same controller and group hash alike
    // whatever their values.
    return Objects.hash(getController(), group);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof SetGroupLevel instance) {
      // Matches the hashCode fields, so commands for the same controller and group are equal even
      // with different gains, and a hash-based set keeps one entry per group.
      return Objects.equals(instance.getController(), getController()) && Objects.equals(instance.group, group);
    } else {
      return false;
    }
  }
}
