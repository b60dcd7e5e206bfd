/*
 * Builds a "set" message that renames one input by its index. The path with the index is parsed
 * into obj, and the name becomes a text payload. On commitChanges, after the parent's handling,
 * the name is stored in the controller's input_labels array at the same index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetInputLabel extends ProdigyCommand {
  private final String newValue;
  private final int idx;

  public SetInputLabel(ProdigyController controller, int idx, String newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.idx = idx;
    this.newValue = newValue;

    // If parsing fails, the error is logged and obj and payload stay unset by this constructor.
    try {
      JsonNode obj = mapper.readTree(buildObj(this.idx));
      jsonMessage.setObj(obj);

      TextNode payload = JsonNodeFactory.instance.textNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    super.commitChanges(ack);
    // The local label is written only after the parent commit has run. An idx outside input_labels
    // throws ArrayIndexOutOfBoundsException.
    getController().getDevData().settings.input_labels[this.idx] = this.newValue;
  }

  public static String buildObj(int idx) {
    // Index 0 yields ["settings","input_labels",0]; the index is the last element.
    return "[\"settings\",\"input_labels\"," + idx + "]";
  }
}
