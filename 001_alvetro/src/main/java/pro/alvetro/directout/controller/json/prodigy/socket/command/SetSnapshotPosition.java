/*
 * Builds a "set" message that writes an integer position into one snapshot entry. The constructor
 * takes the message held by the ProdigyCommand base, marks it "set", parses the path from buildObj
 * into a JSON array for obj, and wraps newValue as a number payload. A parse error is only logged,
 * leaving obj and payload unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSnapshotPosition extends ProdigyCommand {

   public SetSnapshotPosition(ProdigyController controller, int snapshotIdx, Integer newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      try {
         var obj = mapper.readTree(buildObj(snapshotIdx));
         jsonMessage.setObj(obj);
         ValueNode payload = JsonNodeFactory.instance.numberNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int idx) {
      // For idx 3 this yields ["snapshots",3,"position"], which the constructor parses back into
      // an array node.
      return "[\"snapshots\"," + idx + ",\"position\"]";
   }
   
}
