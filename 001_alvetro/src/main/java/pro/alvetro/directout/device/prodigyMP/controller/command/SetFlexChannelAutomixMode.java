/*
 * Builds a "set" message that writes an integer automix_mode value for one flex channel. The
 * socket manager's ObjectMapper turns the buildObj path, which holds the channel index, into obj,
 * and the int goes in as a number payload.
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

public class SetFlexChannelAutomixMode extends ProdigyMPCommand {
  private final int channel;
  private final int newValue;

  public SetFlexChannelAutomixMode(ProdigyMPController controller, int channel, int newValue) {
    super(controller);
    final ObjectMapper mapper = controller.getSocketManager().getMapper();
    final JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");

    this.channel = channel;
    this.newValue = newValue;
    try {
      final JsonNode obj = mapper.readTree(buildObj(this.channel));
      jsonMessage.setObj(obj);
      final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // On an IOException from readTree, the error is only logged, and obj and payload are left
      // unset here.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static @NotNull String buildObj(int channel) {
    // Channel 0 gives ["settings","flex_channel",0,"automix_mode"].
    return "[\"settings\",\"flex_channel\"," + channel + ",\"automix_mode\"]";
  }
}
