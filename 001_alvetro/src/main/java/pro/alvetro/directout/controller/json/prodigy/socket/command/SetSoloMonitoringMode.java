/*
 * Builds a "set" message that writes an integer monitoring mode into one slot of the monitoring
 * settings. The constructor stores idx and newValue, parses the path from buildObj into a JSON
 * array for obj, and sends newValue as a number payload. A parse error is only logged.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSoloMonitoringMode extends ProdigyCommand {
   
   private final int idx;
   private final int newValue;
   
   public SetSoloMonitoringMode(ProdigyController<?> controller, int idx, int newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.idx = idx;
      this.newValue = newValue;
      try {
         var obj = mapper.readTree(buildObj(this.idx));
         jsonMessage.setObj(obj);
         JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int idx) {
      // The index goes last in the path, so idx 2 yields
      // ["settings","monitoring","monitoring_mode",2].
      return "[\"settings\",\"monitoring\",\"monitoring_mode\"," + idx + "]";
   }
}
