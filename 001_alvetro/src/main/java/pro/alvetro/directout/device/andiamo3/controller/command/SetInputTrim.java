/*
 * Builds a "set" message that writes a trim value, as a JSON double, to the path
 * ["settings","input_trim",idx]. Unlike the other commands here, it keeps idx in a field so that
 * equals and hashCode can identify commands by controller and input. Equality deliberately leaves
 * out the trim value itself.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetInputTrim extends Andiamo3Command {

  /**
   * Used only by equals and hashCode; the outgoing message already carries idx inside obj.
   */
  private final int idx;

  public SetInputTrim(Andiamo3Controller controller, int idx, double newValue) {
    super(controller);
    this.idx = idx;

    ObjectMapper mapper = controller.getSocketManager().getMapper();
    JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("set");
    JsonNode obj;
    try {
      obj = mapper.readTree(buildObj(idx));

      jsonMessage.setObj(obj);
      // numberNode(double) keeps the fraction, so -2.5 is sent as -2.5.
      JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);

      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // A readTree failure is logged and swallowed; idx is already stored, so equals and hashCode
      // still work on such an instance.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  public static String buildObj(int idx) {
    return "[\"settings\",\"input_trim\"," + idx + "]";
  }

  // Two trim commands are equal when they target the same controller and input
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof SetInputTrim other) {
      // The trim value is not compared, so commands for input 4 with -3.0 and with 6.0 are equal.
      return Objects.equals(other.getController(), getController()) && other.idx == idx;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the two fields that equals compares, so equal commands always get equal hash
    // codes.
    return Objects.hash(getController(), idx);
  }
}
