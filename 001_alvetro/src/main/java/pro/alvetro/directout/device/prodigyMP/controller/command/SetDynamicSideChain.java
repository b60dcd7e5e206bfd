/*
 * Builds a "set" message that turns the side chain of one compressor on or off. The address names
 * the side_chain_enabled field of that compressor, and the flag becomes a JSON boolean payload.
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

public class SetDynamicSideChain extends ProdigyMPCommand {
  private final int dynamic;
  private final boolean newValue;

  public SetDynamicSideChain(
      ProdigyMPController controller,
      int dynamic,
      boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");
    this.dynamic = dynamic;
    this.newValue = newValue;
    try {
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      // booleanNode sends the flag as the JSON literal true or false, not as a number or string.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    // The index is the only variable part of the address: index 3 gives settings, compressor, 3,
    // side_chain_enabled.
    return "[\"settings\",\"compressor\"," + dynamic + ",\"side_chain_enabled\"]";
  }
}
