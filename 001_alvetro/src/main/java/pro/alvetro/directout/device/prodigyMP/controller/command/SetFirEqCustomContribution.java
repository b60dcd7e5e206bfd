/*
 * Builds a "set" message that changes the contribution of one EQ's custom filter. The address is
 * one level deeper than the compressor ones, ending in custom_filter then contribution, and the
 * value is a double payload.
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

public class SetFirEqCustomContribution extends ProdigyMPCommand {
  protected final int eq;
  protected final double newValue;

  public SetFirEqCustomContribution(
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
      // For eq 2 the parsed obj is the five-element array settings, eq, 2, custom_filter,
      // contribution.
      JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      // A double keeps its fraction in JSON, so 0.5 is sent as 0.5.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"contribution\"]";
  }
}
