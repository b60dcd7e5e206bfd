/*
 * Sends a "cmd" message that writes one snapshot's scope set as Base64 text, then mirrors the
 * device's acknowledgement into a locally held value. The constructor names the target with a text
 * obj made of the prefix and snapshot index, then fills the payload. commitChanges runs later with
 * the acknowledgement: after the base behaviour, it finds the snapshot's scope digest id in the
 * controller's value map and stores the acknowledged text at low priority through
 * EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot.SnapshotParserUtils;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetSnapshotScopeset extends ProdigyCommand {
   
   private static final String WRITE_SNAPSHOT_SCOPESET_PREFIX = "w_snap_scopeset_";
   
   /**
    * Kept so commitChanges can find this snapshot's digest entry after the acknowledgement
    * arrives.
    */
   private int snapshotOrdinal;
   
   public SetSnapshotScopeset(ProdigyController controller, int snapshotIdx, Object scopeObj) {
      super(controller);
      this.snapshotOrdinal = snapshotIdx;
      var jsonMessage = getJsonMessage();
      jsonMessage.setType("cmd");
      try {
         var obj = JsonNodeFactory.instance.textNode(WRITE_SNAPSHOT_SCOPESET_PREFIX + snapshotIdx);
         jsonMessage.setObj(obj);
         // Any scopeObj that is not a SnapshotScopeSet, null included, leaves the payload as an
         // empty string.
         String scope = "";
         if (scopeObj instanceof SnapshotScopeSet originScopeSet)
            scope = SnapshotParserUtils.fromSnapshotScopeSetToBase64(controller, originScopeSet);
         TextNode payload = JsonNodeFactory.instance.textNode(scope);
         jsonMessage.setPayload(payload);
      } catch (IOException e) {
         LogManager.getLogger().error(e.getMessage(), e);
      }
   }
   
   @Override
   public void commitChanges(JSONMessage ack) {
      super.commitChanges(ack);
      // Relies on "snapshot_digest" being a list indexed by snapshot ordinal, where each entry is
      // a map holding a Long under "scope_digest"; any other shape fails the casts.
      Long scopeDigestId = (Long) ((Map) ((List) getController().getOptimizedValueMap().get("snapshot_digest")).get(snapshotOrdinal)).get("scope_digest");
      Value dataDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
      dataDigestValue.setValue(ack.getPayload().asText());
      EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
   }
   
}
