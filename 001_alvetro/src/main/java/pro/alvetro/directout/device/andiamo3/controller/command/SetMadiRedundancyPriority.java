/*
 * Builds a "set" message that writes an integer priority to the device-wide path
 * ["settings","madi_redundancy","priority"]. The constructor parses that fixed path with the
 * controller's shared mapper into obj and wraps the int as a numeric payload.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetMadiRedundancyPriority extends Andiamo3Command {

  public SetMadiRedundancyPriority(Andiamo3Controller controller, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj());

      jsonMessage.setObj(obj);
      // The priority number is forwarded unchanged; its allowed range is not checked here.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged, and the command is still returned without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj() {
    return "[\"settings\",\"madi_redundancy\",\"priority\"]";
  }
}
