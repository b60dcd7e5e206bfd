/*
 * Builds a "set" message that assigns an integer value to one segment of one summing bus's I/O
 * assignment. The constructor parses the path from buildObj into obj and sends newValue as a
 * number payload; a parse error is only logged. Equality and hashing cover the controller and
 * target only.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetSumBusAssignIO extends ProdigyCommand {
   
   private final int sumBusIdx;
   private final int segment;
   private final int newValue;
   
   public SetSumBusAssignIO(ProdigyController controller, int sumBusIdx, int segment, int newValue) {
      super(controller);
      ObjectMapper mapper = controller.getSocketManager().getMapper();
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("set");
      this.sumBusIdx = sumBusIdx;
      this.segment = segment;
      this.newValue = newValue;
      try {
         var obj = mapper.readTree(buildObj(this.sumBusIdx, this.segment));
         jsonMessage.setObj(obj);
         JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @NotNull
   public static String buildObj(int sumBusIdx, int segment) {
      // For sumBusIdx 2 and segment 5 this yields ["settings","sum_bus_assign_io",2,"segment",5].
      return "[\"settings\",\"sum_bus_assign_io\"," + sumBusIdx + ",\"segment\"," + segment + "]";
   }
   
   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;
      SetSumBusAssignIO that = (SetSumBusAssignIO) o;
      // newValue is left out, so two commands for the same controller, bus and segment are equal
      // even when they carry different values.
      return Objects.equals(getController(), that.getController()) && sumBusIdx == that.sumBusIdx && segment == that.segment;
   }
   
   @Override
   public int hashCode() {
      // Hashes the same three fields that equals compares, so equal commands land in the same hash
      // bucket.
      return Objects.hash(getController(), sumBusIdx, segment);
   }
   
}
