/*
 * Builds a "set" message that changes the release of one compressor. The index selects the
 * compressor in the parsed address, and the release is carried as a double payload under type set.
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

public class SetDynamicRelease extends ProdigyMPCommand {
  private final int dynamic;
  private final double newValue;

  public SetDynamicRelease(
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
      // The address string is parsed rather than built node by node; if that throws IOException,
      // only an error is logged and the message keeps no obj or payload from here.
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
    return "[\"settings\",\"compressor\"," + dynamic + ",\"release\"]";
  }
}
