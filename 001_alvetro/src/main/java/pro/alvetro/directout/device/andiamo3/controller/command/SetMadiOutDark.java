/*
 * Builds a "set" message that switches the out_dark flag of one MADI port. The constructor parses
 * the path ["settings","madi_io",number,"out_dark"] with the controller's shared mapper and sends
 * the flag as a JSON boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetMadiOutDark extends Andiamo3Command {

  public SetMadiOutDark(Andiamo3Controller controller, int number, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj(number));

      jsonMessage.setObj(obj);
      // The flag is a true/false JSON literal, the same encoding that the other MADI port flags
      // use.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged, and the command is still returned without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj(int madiNumber) {
    // madiNumber 1 gives ["settings","madi_io",1,"out_dark"].
    return "[\"settings\",\"madi_io\"," + madiNumber + ",\"out_dark\"]";
  }
}
