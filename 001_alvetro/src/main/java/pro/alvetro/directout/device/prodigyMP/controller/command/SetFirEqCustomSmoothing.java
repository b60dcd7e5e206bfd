/*
 * Builds a "set" message that writes an integer smoothing value into one eq's custom filter. The
 * socket manager's ObjectMapper parses the path from buildObj into obj, and the int becomes a
 * number payload.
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

public class SetFirEqCustomSmoothing extends ProdigyMPCommand {
  protected final int eq;
  protected final int newValue;

  @SuppressWarnings("Duplicates")
  public SetFirEqCustomSmoothing(ProdigyMPController controller, int eq, int newValue) {
    super(controller);
    final ObjectMapper mapper = controller.getSocketManager().getMapper();
    final JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");

    this.eq = eq;
    this.newValue = newValue;
    try {
      final JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      // numberNode(int) keeps the value an integer node, so it serializes without a decimal point,
      // for example 4 rather than 4.0.
      final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A parse failure is only logged, and obj and payload then stay unset.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static @NotNull String buildObj(int eq) {
    // Eq 5 gives ["settings","eq",5,"custom_filter","smoothing"].
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"smoothing\"]";
  }
}
