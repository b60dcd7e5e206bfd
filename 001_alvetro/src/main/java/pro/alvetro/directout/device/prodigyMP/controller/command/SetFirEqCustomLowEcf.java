/*
 * Builds a "set" message that writes one double into the low_ecf setting of an eq's custom filter.
 * The constructor gets the ObjectMapper from the controller's socket manager. It parses the path
 * from buildObj into the message obj and puts the value in as a number payload.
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

public class SetFirEqCustomLowEcf extends ProdigyMPCommand {
  protected final int eq;
  protected final double newValue;

  @SuppressWarnings("Duplicates")
  public SetFirEqCustomLowEcf(ProdigyMPController controller, int eq, double newValue) {
    super(controller);
    final ObjectMapper mapper = controller.getSocketManager().getMapper();
    final JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");

    this.eq = eq;
    this.newValue = newValue;
    try {
      final JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // On a parse failure the error is only logged. The type is already "set", but obj and
      // payload are not filled by this constructor.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * For example, eq 3 yields ["settings","eq",3,"custom_filter","low_ecf"].
   */
  public static @NotNull String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"low_ecf\"]";
  }
}
