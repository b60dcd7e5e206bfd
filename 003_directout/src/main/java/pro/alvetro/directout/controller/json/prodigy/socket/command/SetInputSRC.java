/*
 * Builds a "set" request that turns the src entry numbered src_num within one input slot on or
 * off, sending a JSON boolean. It accepts any JSONController and overrides no commit step, so
 * acknowledgement handling is whatever JSONCommand provides, and no cache field is written here.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetInputSRC extends JSONCommand {
  private final int slot;
  private final int src_num;
  private final boolean newValue;

  public SetInputSRC(JSONController controller, int slot, int src_num, boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.slot = slot;
    this.src_num = src_num;
    this.newValue = newValue;
    try {
      message.setObj(mapper.readTree(buildObj(this.slot, this.src_num)));
      message.setPayload(JsonNodeFactory.instance.booleanNode(newValue));
    } catch (IOException e) {
      // On a parse failure only a log entry is written, and the payload line is skipped.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int slot, int src_num) {
    // Slot 1 and src_num 3 give ["settings","slot_settings",1,"src",3].
    return "[\"settings\",\"slot_settings\"," + slot + ",\"src\"," + src_num + "]";
  }
}
