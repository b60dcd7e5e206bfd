/*
 * Builds a "set" message that writes an integer to the device-wide path
 * ["settings","madi_redundancy","force_source"]. The constructor parses that fixed path with the
 * controller's shared mapper and wraps the int as a numeric payload, without any port index.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetMadiRedundancyForce extends Andiamo3Command {

  public SetMadiRedundancyForce(Andiamo3Controller controller, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj());

      jsonMessage.setObj(obj);
      // The int is forwarded as is; which source numbers are valid is not checked here.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged, and the command is still returned without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj() {
    // This is a single setting, so the path is the same for every instance.
    return "[\"settings\",\"madi_redundancy\",\"force_source\"]";
  }
}
