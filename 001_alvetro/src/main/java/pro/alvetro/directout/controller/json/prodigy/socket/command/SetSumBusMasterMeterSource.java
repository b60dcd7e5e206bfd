/*
 * Builds a "set" message that selects the meter source of one summing bus master channel. The
 * constructor parses the channel's meter path into a JSON array for obj and sends newValue as a
 * number payload. A parse error is only logged, leaving obj and payload unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSumBusMasterMeterSource extends ProdigyCommand {
   
   private final int channel;
   private final int newValue;
   
   public SetSumBusMasterMeterSource(ProdigyController controller, int channel, int newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.channel = channel;
      this.newValue = newValue;
      try {
         var obj = mapper.readTree(buildObj(this.channel));
         jsonMessage.setObj(obj);
         JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int channel) {
      // For channel 0 this yields ["settings","sum_bus_master",0,"meter"].
      return "[\"settings\",\"sum_bus_master\"," + channel + ",\"meter\"]";
   }
}
