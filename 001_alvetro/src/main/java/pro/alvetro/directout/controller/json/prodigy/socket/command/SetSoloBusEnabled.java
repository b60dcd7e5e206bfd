/*
 * Builds a "set" message that turns the monitoring solo bus on or off. Its path is fixed, so
 * buildObj takes no index. The constructor parses that path into a JSON array for obj and sends
 * newValue as a boolean payload. A parse error is only logged, leaving obj and payload unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSoloBusEnabled extends ProdigyCommand {
   
   public SetSoloBusEnabled(ProdigyController<?> controller, boolean newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      try {
         var obj = mapper.readTree(buildObj());
         jsonMessage.setObj(obj);
         JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj() {
      return "[\"settings\",\"monitoring\",\"solo_bus_enabled\"]";
   }
}
