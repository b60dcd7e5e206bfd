/*
 * Builds a "set" message that puts a plugin into one plugin slot of one summing bus master
 * channel. The constructor targets the whole slot and sends an object payload built from the
 * PluginReference, so type and index change in one message. The two extra path builders address
 * the slot's single type and index fields and are not used by the constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.domain.PluginReference;

public class SetSumBusMasterPluginData extends ProdigyCommand {
   
   private final int channel;
   private final int plugin;
   private final PluginReference pluginReference;
   
   public SetSumBusMasterPluginData(ProdigyController controller, int channel, int plugin, PluginReference pluginReference) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.channel = channel;
      this.plugin = plugin;
      this.pluginReference = pluginReference;
      try {
         var obj = mapper.readTree(buildObj(this.channel, this.plugin));
         jsonMessage.setObj(obj);
         // For a reference with type t and index i, the payload is {"type":t,"index":i}. A null
         // pluginReference throws NullPointerException here, which the IOException handler does
         // not catch.
         ObjectNode payload = JsonNodeFactory.instance.objectNode();
         payload.put("type", pluginReference.getType());
         payload.put("index", pluginReference.getIdx());
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int channel, int plugin) {
      // For channel 2 and plugin 3 this yields ["settings","sum_bus_master",2,"plugins",3], the
      // slot as a whole.
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + "]";
   }
   
   @NotNull
   public static String buildTypeObj(int channel, int plugin) {
      // Same slot path as buildObj with "type" appended, e.g. [...,2,"plugins",3,"type"].
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + ",\"type\"]";
   }
   
   @NotNull
   public static String buildIdxObj(int channel, int plugin) {
      // Same slot path as buildObj with "index" appended, matching the payload key the constructor
      // writes.
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"plugins\"," + plugin + ",\"index\"]";
   }
}
