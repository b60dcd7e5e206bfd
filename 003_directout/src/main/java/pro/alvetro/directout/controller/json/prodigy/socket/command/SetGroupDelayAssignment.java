/*
 * Builds a "set" request that writes an integer into the group delay assignment entry of one
 * channel. Type, path and payload go into the message inherited from JSONCommand, in that order,
 * and the mapper comes from the controller's socket manager.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetGroupDelayAssignment extends JSONCommand {
  private final int channel;
  private final int newValue;

  public SetGroupDelayAssignment(JSONController controller, int channel, int newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.channel = channel;
    this.newValue = newValue;

    try {
      JsonNode obj = mapper.readTree(buildObj(this.channel));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      // A failed parse is logged and leaves the message with only its type.
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int channel) {
    // channel 7 gives ["settings","group","delay_assignment",7], the same shape as the DSP
    // assignment path.
    return "[\"settings\",\"group\",\"delay_assignment\"," + channel + "]";
  }
}
