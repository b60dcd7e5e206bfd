/*
 * Builds a "set" message that changes the gain of one EQ's custom filter. The socket manager's
 * mapper parses the address path, and the gain is attached as a double, so 3 is sent as 3.0.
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

public class SetFirEqCustomGain extends ProdigyMPCommand {
  protected final int eq;
  protected final double newValue;

  public SetFirEqCustomGain(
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
      // If parsing fails, the catch only logs, and this constructor leaves obj and payload unset.
      JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int eq) {
    // eq 1 gives settings, eq, 1, custom_filter, gain, with the index as a bare JSON number.
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"gain\"]";
  }
}
