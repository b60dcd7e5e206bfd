/*
 * Builds a "set" message that changes the high_ecf value of one EQ's custom filter. The eq index
 * goes into the address array, and the new value is sent as a double payload.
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

public class SetFirEqCustomHighEcf extends ProdigyMPCommand {
  protected final int eq;
  protected final double newValue;

  public SetFirEqCustomHighEcf(
      ProdigyMPController controller,
      int eq,
      double newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");
    this.eq = eq;
    this.newValue = newValue;
    try {
      // The stored eq is read by buildObj, so it is assigned first; eq 0 parses to settings, eq,
      // 0, custom_filter, high_ecf.
      JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are logged, not rethrown, so the object is still returned to the caller.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"high_ecf\"]";
  }
}
