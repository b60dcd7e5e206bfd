/*
 * Builds a "set" message that switches the custom layer of one EQ on or off. Here the address root
 * is the eq section, indexed by eq, and the flag is sent as a boolean payload.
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

public class SetFirCustomLayer extends ProdigyMPCommand {
  protected final int eq;
  protected final boolean newValue;

  public SetFirCustomLayer(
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
      // eq 4 gives settings, eq, 4, custom_layer; the index must be stored before this call
      // because buildObj reads this.eq.
      JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // On failure only a log entry is written, and no exception leaves the constructor.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_layer\"]";
  }
}
