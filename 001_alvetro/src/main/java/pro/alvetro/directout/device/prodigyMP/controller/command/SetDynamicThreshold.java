/*
 * Builds a "set" message that changes the threshold of one compressor. The index is placed third
 * in the address array, and the threshold is stored as a double payload, so -20 becomes -20.0 in
 * JSON.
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

public class SetDynamicThreshold extends ProdigyMPCommand {
  private final int dynamic;
  private final double newValue;

  public SetDynamicThreshold(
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
      // readTree parses the string from buildObj into an array node; a failure jumps to the catch
      // and skips both setObj and setPayload.
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    // The index is spliced in unquoted, so it stays a JSON number inside the array.
    return "[\"settings\",\"compressor\"," + dynamic + ",\"threshold\"]";
  }
}
