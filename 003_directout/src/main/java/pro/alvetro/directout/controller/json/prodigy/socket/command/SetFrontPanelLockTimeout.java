/*
 * Builds a "set" request that writes the front panel lock timeout as a whole number. The
 * constructor puts the type, a fixed device_info path from buildObj and an integer payload into
 * the message it inherits from JSONCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NumericNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;

public class SetFrontPanelLockTimeout extends JSONCommand {
  private final int newValue;

  public SetFrontPanelLockTimeout(JSONController controller, int newValue) {
    super(controller);
    SocketManager socketManager = controller.getSocketManager();
    ObjectMapper mapper = socketManager.getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.newValue = newValue;

    try {
      // A parse failure is logged and skips both setObj and setPayload.
      JsonNode obj = mapper.readTree(buildObj());
      jsonMessage.setObj(obj);
      // numberNode with an int yields an integer node, so a value such as 30 goes out as 30, not
      // 30.0.
      NumericNode payload = JsonNodeFactory.instance.numberNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj() {
    return "[\"device_info\",\"front_panel_lock_timeout\"]";
  }
}
