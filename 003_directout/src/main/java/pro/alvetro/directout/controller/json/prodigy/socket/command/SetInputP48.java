/*
 * Builds a "set" request that switches the p48 flag of one channel in one input slot, and after
 * commitChanges receives the acknowledgement it writes the same flag into the controller's
 * ProdigyDevData cache. The constructor fills the inherited JSON message: the obj path comes from
 * buildObj, parsed by the socket manager's mapper, and the payload is a JSON boolean. Slot,
 * channel and value are kept so that the cache update targets the same cell that was sent.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Phantom")
public class SetInputP48 extends ProdigyCommand {
  private final int slot;
  private final int channel;
  private final boolean newValue;

  public SetInputP48(ProdigyController controller, int slot, int channel, boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.slot = slot;
    this.channel = channel;
    this.newValue = newValue;
    try {
      // If parsing the path throws, the error is only logged, the payload is never set, and the
      // object is still constructed.
      message.setObj(mapper.readTree(buildObj(slot, channel)));
      message.setPayload(JsonNodeFactory.instance.booleanNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int slot, int channel) {
    return "[\"settings\",\"slot_settings\"," + slot + ",\"channels\"," + channel + ",\"p48\"]";
  }

  @JsonCommands(
      {@JsonCommand(deviceType = "Prodigy.MP", oscType = "Bool", arrayRanges = {0, 4, 0, 8}),
          @JsonCommand(deviceType = "Prodigy.MC", oscType = "Bool", arrayRanges = {0, 4, 0, 8})})
  private static String buildObj() {
    return buildObj(-1, -1);
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    // The superclass handling runs first. The cast fails if dev data is not ProdigyDevData, and a
    // slot or channel outside the cached arrays throws.
    super.commitChanges(ack);
    var settings = ((ProdigyDevData) getController().getDevData()).settings;
    settings.slot_settings[this.slot].channels[this.channel].p48 = this.newValue;
  }
}
