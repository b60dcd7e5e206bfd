/*
 * Builds a "set" message that renames one group. The group index goes into the path parsed into
 * obj, and the new name travels as a JSON text payload on the message from ProdigyCommand.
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

public class SetGroupLabel extends ProdigyCommand {
  private final String newValue;
  private final int group;

  public SetGroupLabel(ProdigyController controller, int group, String newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    this.group = group;
    this.newValue = newValue;

    // A parse failure is logged, and the constructor returns without setting obj or payload.
    try {
      JsonNode obj = mapper.readTree(buildObj(this.group));
      jsonMessage.setObj(obj);

      // textNode stores the string as JSON text, so quotes or other special characters in the
      // label are escaped when serialized, not spliced into the path.
      JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // Group 5 yields ["settings","group","channel",5,"label"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"label\"]";
  }
}
