/*
 * Builds a "set" message that bypasses or re-enables one plugin slot on one summing bus master
 * channel. The constructor parses the path from buildObj, which nests the plugin index under the
 * channel, into a JSON array for obj, and sends newValue as a boolean payload. A parse error is
 * only logged.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSumBusMasterPluginBypass extends ProdigyCommand {
   
   private final int channel;
   private final int plugin;
   private final boolean newValue;
   
   public SetSumBusMasterPluginBypass(ProdigyController controller, int channel, int plugin, boolean newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.channel = channel;
      this.plugin = plugin;
      this.newValue = newValue;
      try {
         var obj = mapper.readTree(buildObj(this.channel, this.plugin));
         jsonMessage.setObj(obj);
         JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int channel, int plugin) {
      // For channel 1 and plugin 0 this yields
      // ["settings","sum_bus_master",1,"plugins",0,"bypass"].
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + ",\"bypass\"]";
   }
}
