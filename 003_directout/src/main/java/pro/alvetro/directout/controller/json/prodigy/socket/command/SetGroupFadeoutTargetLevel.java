/*
 * Builds a "set" request that writes the fade out target level of one group as a floating point
 * number. Type, path and payload are filled into the message inherited from JSONCommand, with the
 * controller's mapper parsing the path.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetGroupFadeoutTargetLevel extends JSONCommand {
  private final int group;
  private final double newValue;

  public SetGroupFadeoutTargetLevel(JSONController controller, int group, double newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.group = group;
    this.newValue = newValue;

    try {
      JsonNode obj = mapper.readTree(buildObj(group));
      jsonMessage.setObj(obj);
      // The double overload keeps fractions, so -12.5 is sent as -12.5 rather than rounded.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // group 1 gives ["settings","group","channel",1,"target_level"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"target_level\"]";
  }
}
