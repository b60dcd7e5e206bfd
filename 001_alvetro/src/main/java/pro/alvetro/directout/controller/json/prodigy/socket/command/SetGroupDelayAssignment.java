/*
 * Builds a "set" message that assigns a number to one channel's group delay entry. The constructor
 * asks the controller's socket manager for its ObjectMapper and parses the path text from buildObj
 * into the message's obj. It then wraps the integer as a JSON number payload on the message taken
 * from the parent command.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetGroupDelayAssignment extends ProdigyCommand {
  private final int newValue;
  private final int channel;

  public SetGroupDelayAssignment(ProdigyController<?> controller, int channel, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.channel = channel;
    this.newValue = newValue;

    // Jackson's readTree reports bad JSON as an IOException, which is caught here. In that case
    // the error is logged, and the constructor finishes with neither obj nor payload set by this
    // code.
    try {
      JsonNode obj = mapper.readTree(buildObj(this.channel));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int channel) {
    // The channel is appended as the last path element, so channel 3 yields
    // ["settings","group","delay_assignment",3].
    return "[\"settings\",\"group\",\"delay_assignment\"," + channel + "]";
  }
}
