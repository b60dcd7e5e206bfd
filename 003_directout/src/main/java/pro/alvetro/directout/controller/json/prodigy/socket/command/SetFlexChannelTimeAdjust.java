/*
 * Builds a "set" request that changes the time adjustment of one flex channel. The constructor
 * fills the JSONMessage inherited from JSONCommand with the type, an address path parsed from
 * buildObj, and the new integer value as payload, using the mapper from the controller's socket
 * manager.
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

public class SetFlexChannelTimeAdjust extends JSONCommand {
  private final int channel;
  private final int newValue;

  public SetFlexChannelTimeAdjust(JSONController controller, int channel, int newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.channel = channel;
    this.newValue = newValue;

    try {
      // Channel 3 parses to the array ["settings","flex_channel",3,"time_adj"]. On an IOException
      // only a log entry is made, and obj and payload stay unset.
      JsonNode obj = mapper.readTree(buildObj(this.channel));
      jsonMessage.setObj(obj);
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int channel) {
    return "[\"settings\",\"flex_channel\"," + channel + ",\"time_adj\"]";
  }
}
