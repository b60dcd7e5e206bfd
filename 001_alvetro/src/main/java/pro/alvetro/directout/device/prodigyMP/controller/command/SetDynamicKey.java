/*
 * Builds a "set" message that changes the side chain key of one compressor. The index picks the
 * compressor inside the address array, and the new key is sent as an integer payload.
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

public class SetDynamicKey extends ProdigyMPCommand {
  private final int dynamic;
  private final int newValue;

  public SetDynamicKey(
      ProdigyMPController controller,
      int dynamic,
      int newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");
    this.dynamic = dynamic;
    this.newValue = newValue;
    try {
      // The stored index is read back here, so it has to be assigned first; dynamic 0 gives
      // settings, compressor, 0, side_chain_key.
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      // numberNode with an int yields an integer node, so the payload is written without a decimal
      // point, e.g. 3 rather than 3.0.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    return "[\"settings\",\"compressor\"," + dynamic + ",\"side_chain_key\"]";
  }
}
