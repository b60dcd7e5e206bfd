/*
 * Builds a "set" message for the single fading coefficient shared by all groups. The path takes no
 * index, and the double is sent as the number payload. The parsed path and payload are placed on
 * the message from the parent command.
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

public class SetGroupFadingCoefficient extends ProdigyCommand {
  private final double newValue;

  public SetGroupFadingCoefficient(ProdigyController controller, double newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.newValue = newValue;

    // If the fixed path fails to parse, the exception is logged and obj and payload stay unset by
    // this constructor.
    try {
      JsonNode obj = mapper.readTree(buildObj());
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj() {
    // No index appears, so every call returns the same ["settings","group","fading_coefficient"].
    return "[\"settings\",\"group\",\"fading_coefficient\"]";
  }
}
