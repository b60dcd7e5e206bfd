/*
 * Builds a "set" message that mutes or unmutes one group. The group index goes into the path
 * parsed into obj, and the flag becomes a boolean payload. An OSC mapping label is attached to the
 * class, and a private annotated buildObj gives the path with -1 for the index. Unlike
 * SetGroupLevel, equality here is Object's identity.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Group Mute")
public class SetGroupMute extends ProdigyCommand {

  private final boolean newValue;
  private final int group;

  public SetGroupMute(ProdigyController controller, int group, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.group = group;
    this.newValue = newValue;

    // A parse failure is logged, and the message is left without the obj and payload set here.
    try {
      JsonNode obj = mapper.readTree(buildObj(this.group));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // Group 7 yields ["settings","group","channel",7,"mute"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"mute\"]";
  }

  /**
   * Yields ["settings","group","channel",-1,"mute"], with -1 in the group position; the annotation
   * gives no mappingRange, since the value is a Bool.
   */
  @JsonCommand(oscType = "Bool", arrayRanges = {0, 16})
  private static String buildObj() {
    return buildObj(-1);
  }
}
