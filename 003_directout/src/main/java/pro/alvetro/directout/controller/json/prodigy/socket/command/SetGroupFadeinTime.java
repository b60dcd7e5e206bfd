/*
 * Builds a "set" request that writes the fade in time of one group as an integer. The constructor
 * fills the inherited message with the type, a path from buildObj and the integer payload, parsing
 * the path with the controller's mapper.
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

public class SetGroupFadeinTime extends JSONCommand {
  private final int group;
  private final int newValue;

  public SetGroupFadeinTime(JSONController controller, int group, int newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.group = group;
    this.newValue = newValue;

    try {
      JsonNode obj = mapper.readTree(buildObj(group));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      // A parse failure is logged and obj and payload are not set.
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // group 2 gives ["settings","group","channel",2,"fade_in_time"]; the argument sits after the
    // channel key.
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"fade_in_time\"]";
  }
}
