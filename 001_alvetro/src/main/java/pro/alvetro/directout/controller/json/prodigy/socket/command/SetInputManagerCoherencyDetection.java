/*
 * Builds a "set" message that turns coherency detection on or off for one input manager. The
 * manager id is embedded in the path that the socket manager's mapper parses into obj, and the
 * flag becomes a boolean payload. Both are set on the message from the parent command during
 * construction.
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

public class SetInputManagerCoherencyDetection extends ProdigyCommand {
  private final boolean newValue;
  private final int inputManagerId;

  public SetInputManagerCoherencyDetection(ProdigyController controller, int inputManagerId, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.inputManagerId = inputManagerId;
    this.newValue = newValue;

    // A parse failure is logged and swallowed, and the message then lacks the obj and payload set
    // here.
    try {
      JsonNode obj = mapper.readTree(buildObj(inputManagerId));
      jsonMessage.setObj(obj);

      // The payload is JSON true or false, matching the boolean argument.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int inputManagerId) {
    // Manager 1 yields ["settings","input_manager",1,"coherency_detection"], with the id between
    // the fixed elements.
    return "[\"settings\",\"input_manager\"," + inputManagerId + ",\"coherency_detection\"]";
  }
}
