/*
 * Sends a "set" request for the polarity of one input, addressed by a single flat index rather
 * than by slot and channel. After acknowledgement it stores the value in the settings input_phase
 * array. The wire path names input_polarity, while the cache field is input_phase.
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

public class SetInputPhase extends ProdigyCommand {
  private final int idx;
  private final boolean newValue;

  public SetInputPhase(ProdigyController controller, int idx, boolean newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.idx = idx;
    this.newValue = newValue;
    try {
      message.setObj(mapper.readTree(buildObj(idx)));
      // The boolean goes out as the number 1 or 0, not as a JSON boolean, while the cache keeps
      // the boolean itself.
      message.setPayload(JsonNodeFactory.instance.numberNode(newValue ? 1 : 0));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int idx) {
    // For idx 7 the path is ["settings","input_polarity",7].
    return "[\"settings\",\"input_polarity\"," + idx + "]";
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    super.commitChanges(ack);
    var settings = ((ProdigyDevData) getController().getDevData()).settings;
    // Runs only after the superclass commit, and throws if idx falls outside input_phase.
    settings.input_phase[idx] = this.newValue;
  }
}
