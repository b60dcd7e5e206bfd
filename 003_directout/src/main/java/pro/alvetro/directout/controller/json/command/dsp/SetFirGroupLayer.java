package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

/**
 * Sets the group layer flag of one EQ; the new value is sent as a JSON boolean.
 */
public class SetFirGroupLayer
extends JSONCommand {

  protected final int eq;
  protected final boolean newValue;

  /**
   * Create new JSONMessage for the group layer flag of an EQ. The object and the payload are already parsed and
   * can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetFirGroupLayer(JSONController controller, int eq, boolean newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();

    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");

    this.eq = eq;
    this.newValue = newValue;

    try {
      // The eq field must be assigned above, because reading a final field before its assignment
      // does not compile.
      JsonNode obj = mapper.readTree(SetFirGroupLayer.buildObj(this.eq));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * Build the JsonNode-Text that will point to the command.
   *
   * @param eq The EQ.
   *
   * @return The text.
   */
  @NotNull
  public static String buildObj(int eq) {

    // For eq 3 this gives ["settings","eq",3,"group_layer"]. The int is inserted unquoted and
    // unchecked, so -1 stays -1.
    return "[\"settings\",\"eq\"," + eq + ",\"group_layer\"]";
  }
}
