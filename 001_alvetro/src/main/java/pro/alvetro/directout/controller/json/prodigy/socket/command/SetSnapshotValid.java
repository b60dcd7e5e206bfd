/*
 * Builds a "set" message that marks one snapshot valid or invalid. The constructor takes the base
 * message, parses the path from buildObj into a JSON array for obj, and wraps newValue as a
 * boolean payload. A parse error is only logged, leaving obj and payload unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSnapshotValid extends ProdigyCommand {

   public SetSnapshotValid(ProdigyController controller, int snapshotIdx, Boolean newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      try {
         var obj = mapper.readTree(buildObj(snapshotIdx));
         jsonMessage.setObj(obj);
         BooleanNode payload = JsonNodeFactory.instance.booleanNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int idx) {
      // For idx 0 this yields ["snapshots",0,"valid"].
      return "[\"snapshots\"," + idx + ",\"valid\"]";
   }
   
}
