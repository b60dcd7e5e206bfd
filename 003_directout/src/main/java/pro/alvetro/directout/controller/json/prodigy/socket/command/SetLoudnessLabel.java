/*
 * Builds a "set" request that sets the label text of one loudness channel, sent as a JSON text
 * node at settings, loudness, channels, n, label. Its commitChanges override only passes the
 * acknowledgement to the superclass, leaving no local copy of the label.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetLoudnessLabel extends JSONCommand {
  private final int channel;
  private final String newValue;

  public SetLoudnessLabel(JSONController controller, int channel, String newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.channel = channel;
    this.newValue = newValue;
    try {
      message.setObj(mapper.readTree(buildObj(channel)));
      // The label is escaped by Jackson on serialization, so any characters in it are carried as
      // text.
      message.setPayload(JsonNodeFactory.instance.textNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int channel) {
    // For channel 5 the path is ["settings","loudness","channels",5,"label"].
    return "[\"settings\",\"loudness\",\"channels\"," + channel + ",\"label\"]";
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    // Delegates entirely to JSONCommand; the stored label is not copied into dev data here.
    super.commitChanges(ack);
  }
}
