/*
 * Builds a "set" message that switches the bypass_low_limit flag of one eq's custom filter. The
 * constructor parses the buildObj path into obj with the socket manager's ObjectMapper and sends
 * the flag as a JSON boolean payload.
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

public class SetFirEqCustomLowLimitBypass extends ProdigyMPCommand {
  private final int eq;
  private final boolean newValue;

  @SuppressWarnings("Duplicates")
  public SetFirEqCustomLowLimitBypass(ProdigyMPController controller, int eq, boolean newValue) {
    super(controller);
    final ObjectMapper mapper = controller.getSocketManager().getMapper();
    final JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");

    this.eq = eq;
    this.newValue = newValue;
    try {
      final JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      // A boolean node rather than a number node, so the payload serializes as true or false
      // instead of 1 or 0.
      final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Parse errors are only logged, and obj and payload are then not set by this constructor.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static @NotNull String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"bypass_low_limit\"]";
  }
}
