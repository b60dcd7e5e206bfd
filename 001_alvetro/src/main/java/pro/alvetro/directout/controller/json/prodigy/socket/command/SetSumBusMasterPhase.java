/*
 * Builds a "set" message that sets the polarity of one summing bus master channel. The constructor
 * parses the channel's polarity path into obj and sends the flag as a number. A parse error is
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

public class SetSumBusMasterPhase extends ProdigyCommand {
   
   private final int channel;
   private final boolean newValue;
   
   public SetSumBusMasterPhase(ProdigyController controller, int channel, boolean newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.channel = channel;
      this.newValue = newValue;
      try {
         var obj = mapper.readTree(buildObj(this.channel));
         jsonMessage.setObj(obj);
         // The polarity field takes a number rather than a boolean, so true is sent as 1 and false
         // as 0.
         JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int channel) {
      // For channel 5 this yields ["settings","sum_bus_master",5,"polarity"].
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"polarity\"]";
   }
}
