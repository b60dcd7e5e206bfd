/*
 * Builds a "set" request that writes a single group-level fading coefficient, with no group or
 * channel index. The constructor fills the inherited message with the type, the fixed path from
 * buildObj and a floating point payload.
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

public class SetGroupFadingCoefficient extends JSONCommand {
  private final double newValue;

  public SetGroupFadingCoefficient(JSONController controller, double newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.newValue = newValue;

    try {
      // Because buildObj takes no argument, every instance writes to
      // ["settings","group","fading_coefficient"] and only the payload varies.
      JsonNode obj = mapper.readTree(buildObj());
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj() {
    return "[\"settings\",\"group\",\"fading_coefficient\"]";
  }
}
