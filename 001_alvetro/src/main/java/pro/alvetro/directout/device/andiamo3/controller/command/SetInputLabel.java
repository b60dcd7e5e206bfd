/*
 * Builds a "set" message that renames one input. obj is the path ["settings","input_label",idx],
 * parsed from buildObj's text by the socket manager's mapper, and the payload is the new label as
 * a JSON string node.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetInputLabel extends Andiamo3Command {

  public SetInputLabel(Andiamo3Controller controller, int idx, String newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj(idx));

      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.textNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is logged and swallowed, leaving the message with its type but without obj
      // or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj(int idx) {
    // idx is joined in as a bare number, so idx 5 gives ["settings","input_label",5].
    return "[\"settings\",\"input_label\"," + idx + "]";
  }
}
