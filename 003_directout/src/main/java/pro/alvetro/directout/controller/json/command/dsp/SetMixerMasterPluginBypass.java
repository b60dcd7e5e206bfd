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
 * Sets the bypass of one plugin slot on a mixer master. Three indices address the slot, and the
 * state is a JSON boolean.
 */
public class SetMixerMasterPluginBypass
extends JSONCommand {

  private final int mixer;
  private final int master;
  private final int plugin;
  private final boolean newValue;

  /**
   * Create new JSONMessage for the bypass state of a plugin on a mixer master. The object and the payload are
   * already parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   * @param mixer Mixer that is to be modified.
   * @param master Master that is to be modified.
   * @param plugin Plugin that is to be modified.
   */
  public SetMixerMasterPluginBypass(JSONController controller,
                                    int mixer,
                                    int master,
                                    int plugin,
                                    boolean newValue) {

    super(controller);

    ObjectMapper mapper = controller.getSocketManager().getMapper();

    JSONMessage jsonMessage = this.getJsonMessage();
    jsonMessage.setType("set");

    this.mixer = mixer;
    this.master = master;
    this.plugin = plugin;

    this.newValue = newValue;

    try {
      // All three index fields must be assigned before this call, because buildObj reads them.
      JsonNode obj = mapper.readTree(SetMixerMasterPluginBypass.buildObj(this.mixer,
                                                                         this.master,
                                                                         this.plugin));
      jsonMessage.setObj(obj);

      JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
      jsonMessage.setPayload(payload);
    } catch (IOException e) {
      // Errors are only logged, which leaves the message without obj or payload.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  /**
   * Build the JsonNode-Text that will point to the command.
   *
   * @param mixer Mixer to be modified.
   * @param master Master to be modified.
   * @param plugin Plugin to be modified.
   *
   * @return The text.
   */
  @NotNull
  public static String buildObj(int mixer, int master, int plugin) {

    // Mixer 1, master 2 and plugin 0 give ["settings","mixer",1,"master",2,"plugins",0,"bypass"].
    // The segment is the plural "plugins".
    return "[\"settings\",\"mixer\"," + mixer + ",\"master\","
           + master + ",\"plugins\"," + plugin + ",\"bypass\"]";
  }
}
