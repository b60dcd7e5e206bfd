/*
 * Builds a "set" message for a group's fade-out time as an integer. The group index is embedded in
 * the path that the socket manager's mapper parses into obj, and the integer becomes a JSON number
 * payload.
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

public class SetGroupFadeoutTime extends ProdigyCommand {
  private final int newValue;
  private final int group;

  public SetGroupFadeoutTime(ProdigyController controller, int group, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.group = group;
    this.newValue = newValue;

    // A parse error is logged and swallowed, leaving the message without the obj and payload this
    // block would set.
    try {
      JsonNode obj = mapper.readTree(buildObj(group));
      jsonMessage.setObj(obj);

      // The int overload yields an integer JSON node, so 500 is sent as 500 with no decimal part.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // Group 1 yields ["settings","group","channel",1,"fade_out_time"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"fade_out_time\"]";
  }
}
