/*
 * Builds a "set" message that turns the bit_transparent flag of one MADI port on or off. The port
 * number is the third element of the path ["settings","madi_io",number,"bit_transparent"], and the
 * flag is sent as a JSON boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetMadiBitTransparent extends Andiamo3Command {

  public SetMadiBitTransparent(Andiamo3Controller controller, int number, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj(number));

      jsonMessage.setObj(obj);
      // booleanNode yields true or false, not the 1 or 0 used by the input mute and polarity
      // commands.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj(int madiNumber) {
    // madiNumber 1 yields ["settings","madi_io",1,"bit_transparent"]; the number goes in verbatim,
    // with no range check.
    return "[\"settings\",\"madi_io\"," + madiNumber + ",\"bit_transparent\"]";
  }
}
