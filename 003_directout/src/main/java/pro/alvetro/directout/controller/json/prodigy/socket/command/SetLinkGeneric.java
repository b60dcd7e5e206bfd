/*
 * Covers any numeric field under settings, link with one class: the caller names the field and the
 * index, and the integer value is sent as a JSON number. Only linkIdx and newValue are kept, so
 * the field name exists only inside the built path.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetLinkGeneric extends JSONCommand {
  private final int linkIdx;
  private final int newValue;

  public SetLinkGeneric(JSONController controller, String field, int linkIdx, int newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.linkIdx = linkIdx;
    this.newValue = newValue;
    try {
      // The field name is not validated; invalid JSON from buildObj surfaces here as an
      // IOException that is only logged.
      message.setObj(mapper.readTree(buildObj(field, this.linkIdx)));
      message.setPayload(JsonNodeFactory.instance.numberNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(String field, int linkIdx) {
    // For field "mode" and linkIdx 2 this gives ["settings","link","mode",2]. The field is placed
    // between quotes as is, so a quote or backslash in it makes the text unparsable.
    return "[\"settings\",\"link\"," + "\"" + field + "\"" + "," + linkIdx + "]";
  }
}
