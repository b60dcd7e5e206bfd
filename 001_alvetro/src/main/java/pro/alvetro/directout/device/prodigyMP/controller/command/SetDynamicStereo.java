/*
 * Builds a "set" message that switches stereo on or off for one compressor. It follows the same
 * steps as the other compressor setters: it takes the mapper from the socket manager, parses the
 * address, then attaches a boolean payload.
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

public class SetDynamicStereo extends ProdigyMPCommand {
  private final int dynamic;
  private final boolean newValue;

  public SetDynamicStereo(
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
      // The stored index feeds buildObj, so it is assigned first; index 0 parses to settings,
      // compressor, 0, stereo.
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Logging is the only handling: the constructor does not rethrow, so callers get an object
      // even when parsing failed.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    return "[\"settings\",\"compressor\"," + dynamic + ",\"stereo\"]";
  }
}
