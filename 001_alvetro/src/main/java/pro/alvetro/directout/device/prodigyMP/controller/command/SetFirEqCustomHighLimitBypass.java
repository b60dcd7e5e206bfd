/*
 * Builds a "set" message that turns the bypass of the high limit of one EQ custom filter on or
 * off. The eq index and the bypass_high_limit field form the parsed address, and the flag is a
 * boolean payload.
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

public class SetFirEqCustomHighLimitBypass extends ProdigyMPCommand {
  private final int eq;
  private final boolean newValue;

  public SetFirEqCustomHighLimitBypass(
      ProdigyMPController controller,
      int eq,
      boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");
    this.eq = eq;
    this.newValue = newValue;
    try {
      // For eq 6 the obj is settings, eq, 6, custom_filter, bypass_high_limit; buildObj reads the
      // field, so it is assigned before this call.
      JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A failed parse only produces a log entry; the constructor still completes.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"bypass_high_limit\"]";
  }
}
