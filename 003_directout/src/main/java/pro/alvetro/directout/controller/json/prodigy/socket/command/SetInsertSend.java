/*
 * Builds a "set" request that assigns an integer to the send field of one insert, sent as a JSON
 * number at settings, insert, n, send. It works with any JSONController and, like the return
 * command, adds no commit step.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetInsertSend extends JSONCommand {
  private final int insert_num;
  private final int newValue;

  public SetInsertSend(JSONController controller, int insert_num, int newValue) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    var message = getJsonMessage();
    message.setType("set");

    this.insert_num = insert_num;
    this.newValue = newValue;
    try {
      message.setObj(mapper.readTree(buildObj(this.insert_num)));
      // Any int passes through unchecked; a parse failure above skips this line and is only
      // logged.
      message.setPayload(JsonNodeFactory.instance.numberNode(newValue));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @NotNull
  public static String buildObj(int insert_num) {
    // For insert_num 2 the path is ["settings","insert",2,"send"].
    return "[\"settings\",\"insert\"," + insert_num + ",\"send\"]";
  }
}
