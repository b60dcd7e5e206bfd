/*
 * Builds a "set" request that sets one general purpose output, chosen by idx, to true or false.
 * The constructor fills the inherited message with the type, a path from buildObj and a boolean
 * payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetGpoOutput extends JSONCommand {
  private final int idx;
  private final boolean newValue;

  public SetGpoOutput(JSONController controller, int idx, boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.idx = idx;
    this.newValue = newValue;

    try {
      JsonNode obj = mapper.readTree(buildObj(this.idx));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      // A parse error is logged and the constructor still returns.
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int idx) {
    // idx 4 gives ["settings","gpo",4]; the index closes the path, with no key after it.
    return "[\"settings\",\"gpo\"," + idx + "]";
  }
}
