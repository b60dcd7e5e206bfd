/*
 * Builds a "set" message that turns inversion of one EQ's custom filter on or off. Control runs
 * from the controller's mapper, through the parsed address, to a boolean payload on the message
 * from getJsonMessage.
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

public class SetFirEqCustomInverted extends ProdigyMPCommand {
  protected final int eq;
  protected final boolean newValue;

  public SetFirEqCustomInverted(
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
      // eq 3 parses to settings, eq, 3, custom_filter, inverted; a failure skips straight to the
      // catch, which only logs.
      JsonNode obj = mapper.readTree(buildObj(this.eq));
      jsonMessage.setObj(obj);
      // booleanNode sends the flag as JSON true or false rather than as a number.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int eq) {
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"inverted\"]";
  }
}
