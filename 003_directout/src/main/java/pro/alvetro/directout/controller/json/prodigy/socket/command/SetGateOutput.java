/*
 * Builds a "set" request that changes the gate output value of one compressor slot, chosen by
 * dynamic. The constructor fills the inherited message with the type, a path from buildObj and the
 * new value as a floating point payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetGateOutput extends JSONCommand {
  private final int dynamic;
  private final double newGateOut;

  public SetGateOutput(JSONController controller, int dynamic, double newGateOut) {
    super(controller);
    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = this.getJsonMessage();

    jsonMessage.setType("set");
    this.dynamic = dynamic;
    this.newGateOut = newGateOut;

    try {
      // dynamic 1 parses to ["settings","compressor",1,"gate_out"]. An IOException is logged and
      // leaves obj and payload unset.
      JsonNode obj = mapper.readTree(buildObj(this.dynamic));
      jsonMessage.setObj(obj);
      // The double overload gives a floating point node, so -40 is sent as -40.0.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newGateOut);
      jsonMessage.setPayload(payload);
    } catch (IOException ex) {
      LogManager.getLogger().error(ex.getMessage(), ex);
    }
  }

  @NotNull
  public static String buildObj(int dynamic) {
    return "[\"settings\",\"compressor\"," + dynamic + ",\"gate_out\"]";
  }
}
