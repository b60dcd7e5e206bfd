/*
 * Builds a "set" message that writes an integer channel-mode value for one MADI port at the path
 * ["settings","madi_io",number,"ch_mode"]. The constructor parses that path with the controller's
 * shared mapper and wraps the int as a numeric payload.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetMadiChMode extends Andiamo3Command {

  public SetMadiChMode(Andiamo3Controller controller, int number, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj(number));

      jsonMessage.setObj(obj);
      // The int passes through unchanged; which mode codes the device accepts is not checked here.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged, and the command is still returned without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj(int madiNumber) {
    // madiNumber 2 gives ["settings","madi_io",2,"ch_mode"].
    return "[\"settings\",\"madi_io\"," + madiNumber + ",\"ch_mode\"]";
  }
}
