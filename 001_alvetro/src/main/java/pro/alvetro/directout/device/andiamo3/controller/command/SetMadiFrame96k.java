/*
 * Builds a "set" message that switches the frame_96k flag of one MADI port. The constructor parses
 * the path ["settings","madi_io",number,"frame_96k"] with the controller's shared mapper and sends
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

public class SetMadiFrame96k extends Andiamo3Command {

  public SetMadiFrame96k(Andiamo3Controller controller, int number, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj(number));

      jsonMessage.setObj(obj);
      // The flag is a true/false JSON literal rather than the 1/0 numbers used by the input
      // commands.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged, and the command is still returned without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj(int madiNumber) {
    // The port number sits between madi_io and the key; madiNumber 3 gives
    // ["settings","madi_io",3,"frame_96k"].
    return "[\"settings\",\"madi_io\"," + madiNumber + ",\"frame_96k\"]";
  }
}
