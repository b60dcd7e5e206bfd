/*
 * Builds a "set" message that assigns an integer to one channel's group output assignment. The
 * channel is appended to the end of the path parsed into obj, and the value goes into the number
 * payload of the message from ProdigyCommand.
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

public class SetGroupOutputAssignment extends ProdigyCommand {
  private final int newValue;
  private final int channel;

  public SetGroupOutputAssignment(ProdigyController controller, int channel, int newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.channel = channel;
    this.newValue = newValue;

    // If readTree throws, the error is logged, and obj and payload remain unset by this
    // constructor.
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
    // The channel is the final path element, so channel 6 gives
    // ["settings","group","output_assignment",6].
    return "[\"settings\",\"group\",\"output_assignment\"," + channel + "]";
  }
}
