/*
 * Builds a "set" request that renames one input slot, sending the new name as a JSON text node at
 * the path settings, input_slot_name, idx. It accepts any JSONController and adds no cache update
 * of its own.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetInputSlotName extends JSONCommand {
  private final int idx;
  private final String newValue;

  public SetInputSlotName(JSONController controller, int idx, String newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.idx = idx;
    this.newValue = newValue;
    try {
      message.setObj(mapper.readTree(buildObj(this.idx)));
      // Jackson escapes the text when the message is serialized, so quotes in the name need no
      // manual escaping, unlike the hand-built path string.
      message.setPayload(JsonNodeFactory.instance.textNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int idx) {
    // For idx 0 the path is ["settings","input_slot_name",0].
    return "[\"settings\",\"input_slot_name\"," + idx + "]";
  }
}
