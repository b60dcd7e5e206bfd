/*
 * Builds a "set" message that switches a group's fade-out on or off. The group index goes into the
 * parsed path for obj, and the flag becomes a boolean payload. The constructor keeps no fields;
 * the whole state lives in the message.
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

public class SetGroupFadeout extends ProdigyCommand {

  public SetGroupFadeout(ProdigyController controller, int group, boolean newValue) {
    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();
    jsonMessage.setType("set");

    try {
      // On a parse failure the exception is logged and both obj and payload are left unset by this
      // constructor.
      JsonNode obj = mapper.readTree(buildObj(group));
      jsonMessage.setObj(obj);

      // booleanNode gives JSON true or false, not a number, so the payload keeps the flag's type.
      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);

    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int group) {
    // Group 0 yields ["settings","group","channel",0,"fade_out"].
    return "[\"settings\",\"group\",\"channel\"," + group + ",\"fade_out\"]";
  }
}
