/*
 * Builds a "set" request that turns fade out on or off for one group. It keeps no fields: the
 * group and flag go straight into the path and a boolean payload of the inherited message.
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

public class SetGroupFadeout extends JSONCommand {
  public SetGroupFadeout(JSONController controller, int group, boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");

    try {
      JsonNode obj = mapper.readTree(buildObj(group));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      // If parsing throws, only a log entry is written.
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // group 2 gives ["settings","group","channel",2,"fade_out"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"fade_out\"]";
  }
}
