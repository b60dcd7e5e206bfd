/*
 * Builds a "set" request that writes the gate softness of one compressor slot, chosen by dynamic,
 * as an integer. The inherited message gets its type first, then the parsed path, then the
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

public class SetGateSoftness extends JSONCommand {
  private final int dynamic;
  private final int newSoftness;

  public SetGateSoftness(JSONController controller, int dynamic, int newSoftness) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.dynamic = dynamic;
    this.newSoftness = newSoftness;

    try {
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newSoftness);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      // Failure is only logged; the constructor still returns, with a message lacking obj and
      // payload.
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    // dynamic 0 gives ["settings","compressor",0,"softness"], the same prefix as the gate output
    // path with a different last key.
    return "[\"settings\",\"compressor\"," + dynamic + ",\"softness\"]";
  }
}
