/*
 * Builds a "set" message for a group's fade-out target level as a floating-point number. The group
 * index goes into the path parsed into obj, and the double becomes the number payload. The message
 * comes from the parent command and is filled in during construction.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetGroupFadeoutTargetLevel extends ProdigyCommand {
  private final double newValue;
  private final int group;

  public SetGroupFadeoutTargetLevel(ProdigyController controller, int group, double newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.group = group;
    this.newValue = newValue;

    // If readTree throws, the error is logged and neither obj nor payload is set here.
    try {
      JsonNode obj = mapper.readTree(buildObj(group));
      jsonMessage.setObj(obj);

      // The double overload of numberNode keeps fractions, so a level of -12.5 is sent as -12.5
      // rather than rounded.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // Group 4 produces ["settings","group","channel",4,"target_level"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"target_level\"]";
  }
}
