/*
 * Builds a "set" message that changes the hold of one compressor. The constructor takes the socket
 * manager's ObjectMapper, parses the address from buildObj into the message obj, and wraps the new
 * value as a JSON number payload.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetDynamicHold extends ProdigyMPCommand {
  private final int dynamic;
  private final double newValue;

  public SetDynamicHold(
      ProdigyMPController controller,
      int dynamic,
      double newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");
    this.dynamic = dynamic;
    this.newValue = newValue;
    try {
      // For dynamic 2, buildObj yields the array settings, compressor, 2, hold, which readTree
      // turns into an array node.
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is only logged, so the command is still built, but this constructor sets
      // neither obj nor payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    return "[\"settings\",\"compressor\"," + dynamic + ",\"hold\"]";
  }
}
