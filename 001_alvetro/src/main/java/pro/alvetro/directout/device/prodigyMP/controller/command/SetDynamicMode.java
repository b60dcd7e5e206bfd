/*
 * Builds a "set" message that switches the mode of one compressor, addressed by its index. The
 * mode is an integer sent as the payload, and the address path is parsed from the string buildObj
 * returns.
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

public class SetDynamicMode extends ProdigyMPCommand {
  private final int dynamic;
  private final int newMode;

  public SetDynamicMode(
      ProdigyMPController controller,
      int dynamic,
      int newMode) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");
    this.dynamic = dynamic;
    this.newMode = newMode;
    try {
      // If readTree throws, the catch below only logs it, so the command exists with its type set
      // but with no obj or payload from this constructor.
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newMode);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    // Index 5 gives settings, compressor, 5, mode; a negative index still yields valid JSON
    // because Java prints the minus sign.
    return "[\"settings\",\"compressor\"," + dynamic + ",\"mode\"]";
  }
}
