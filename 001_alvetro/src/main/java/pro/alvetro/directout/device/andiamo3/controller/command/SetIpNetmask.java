/*
 * Builds a "set" message that writes the current netmask, as a JSON string, to the path
 * ["settings","ip_config","current_netmask"]. buildObj supplies the path text, the controller's
 * mapper parses it into obj, and a parse failure is only logged.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetIpNetmask extends Andiamo3Command {

  public SetIpNetmask(Andiamo3Controller controller, String newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj());

      jsonMessage.setObj(obj);
      // The netmask text passes through unchanged; no mask format is checked here.
      JsonNode payload = JsonNodeFactory.instance.textNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Logging replaces throwing, so a failed parse leaves obj and payload unset.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj() {
    return "[\"settings\",\"ip_config\",\"current_netmask\"]";
  }
}
