/*
 * Builds a "set" message that switches the network I/O bit_transparent flag at the path
 * ["settings","net_io","bit_transparent"]. Unlike the MADI variant, this path has no port index;
 * the flag is sent as a JSON boolean.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetNetBitTransparent extends Andiamo3Command {

  public SetNetBitTransparent(Andiamo3Controller controller, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj());

      jsonMessage.setObj(obj);
      // JSON true or false is used here, matching the MADI bit_transparent command.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged, and the command is still returned without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj() {
    return "[\"settings\",\"net_io\",\"bit_transparent\"]";
  }
}
