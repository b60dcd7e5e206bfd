/*
 * Builds a "set" request that switches the front panel auto lock on or off. The constructor takes
 * the mapper from the controller's socket manager and sets the inherited message's type. It then
 * stores a fixed device_info path as obj and wraps the flag in a boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;

public class SetFrontPanelAutoLock extends JSONCommand {
  private final boolean newValue;

  public SetFrontPanelAutoLock(JSONController controller, boolean newValue) {
    super(controller);
    SocketManager socketManager = controller.getSocketManager();
    ObjectMapper mapper = socketManager.getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.newValue = newValue;

    try {
      // The path takes no argument, so every instance addresses the same setting. If readTree
      // throws, the failure is logged and the message keeps only its type.
      JsonNode obj = mapper.readTree(buildObj());
      jsonMessage.setObj(obj);
      BooleanNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj() {
    return "[\"device_info\",\"front_panel_auto_lock\"]";
  }
}
