/*
 * Builds a "set" message that writes one integer to the device setting at the path
 * ["settings","frontpanel_dim"]. The constructor gets the ObjectMapper from the controller's
 * socket manager and parses the fixed path text from buildObj into the message's obj. It then
 * wraps the int as a numeric payload, and a parse failure is logged rather than thrown.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetFrontPanelDim extends Andiamo3Command {

  public SetFrontPanelDim(Andiamo3Controller controller, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj());

      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Only readTree can throw IOException here; the error is logged and the constructor returns
      // normally without setting obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj() {
    // The path has no index, so every instance targets the same setting.
    return "[\"settings\",\"frontpanel_dim\"]";
  }
}
