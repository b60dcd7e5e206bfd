/*
 * Builds a "set" message that sets the boolean group_layer entry of one eq. Unlike the custom
 * filter commands, the path from buildObj has no custom_filter step. The socket manager's
 * ObjectMapper parses it into obj, and the flag is sent as a boolean payload.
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

public class SetFirGroupLayer extends ProdigyMPCommand {
  protected final int eq;
  protected final boolean newValue;

  public SetFirGroupLayer(ProdigyMPController controller, int eq, boolean newValue) {
    super(controller);
    final ObjectMapper mapper = controller.getSocketManager().getMapper();
    final JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");

    this.eq = eq;
    this.newValue = newValue;
    try {
      final JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // If readTree throws, obj and payload are skipped and the error is only logged.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static @NotNull String buildObj(int eq) {
    // Eq 4 gives ["settings","eq",4,"group_layer"].
    return "[\"settings\",\"eq\"," + eq + ",\"group_layer\"]";
  }
}
