/*
 * Builds a "set" message that renames one summing bus master channel. The constructor parses the
 * channel's label path into a JSON array for obj and sends newValue as a text payload. A parse
 * error is only logged, leaving obj and payload unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSumBusMasterLabel extends ProdigyCommand {
   
   private final int channel;
   private final String newValue;
   
   public SetSumBusMasterLabel(ProdigyController controller, int channel, String newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.channel = channel;
      this.newValue = newValue;
      try {
         var obj = mapper.readTree(buildObj(this.channel));
         jsonMessage.setObj(obj);
         JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int channel) {
      // For channel 4 this yields ["settings","sum_bus_master",4,"label"].
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"label\"]";
   }
}
