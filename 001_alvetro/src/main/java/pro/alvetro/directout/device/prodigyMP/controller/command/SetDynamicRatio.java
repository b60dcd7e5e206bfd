/*
 * Builds a "set" message that changes the ratio of one compressor. The controller's shared
 * ObjectMapper parses the address array, and the ratio goes into the payload as a double.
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

public class SetDynamicRatio extends ProdigyMPCommand {
  private final int dynamic;
  private final double newValue;

  public SetDynamicRatio(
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
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      // A double passed to numberNode keeps its fraction, so a ratio of 2.5 is sent as 2.5 and 4
      // is sent as 4.0.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    // For dynamic 1 this returns settings, compressor, 1, ratio, which the constructor parses into
    // the obj node.
    return "[\"settings\",\"compressor\"," + dynamic + ",\"ratio\"]";
  }
}
