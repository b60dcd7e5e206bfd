/*
 * Sends the custom filter points for one eq as a "cmd" message and stores the returned digest once
 * the message is acknowledged. The constructor names the command w_custom_points_ plus the eq
 * index and carries the points as the Base64 text from CustomFilterParserUtils. commitChanges then
 * writes the ack payload into the pointsDigest value kept for that eq.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetFirEqCustomPoints extends ProdigyMPCommand {
  private static final String WRITE_CUSTOM_POINTS_PREFIX = "w_custom_points_";

  protected final int eqIdx;

  public SetFirEqCustomPoints(ProdigyMPController controller, int eqIdx, List<List<Double>> newValue) {
    super(controller);
    final JSONMessage jsonMessage = getJsonMessage();

    jsonMessage.setType("cmd");

    this.eqIdx = eqIdx;
    // The obj is plain text, not a parsed path. For example, eqIdx 2 gives "w_custom_points_2".
    final TextNode obj = JsonNodeFactory.instance.textNode(WRITE_CUSTOM_POINTS_PREFIX + eqIdx);
    jsonMessage.setObj(obj);
    final JsonNode payload = JsonNodeFactory.instance.textNode(CustomFilterParserUtils.toBase64(newValue));
    jsonMessage.setPayload(payload);
  }

  @Override
  public void commitChanges(JSONMessage ack) {
    super.commitChanges(ack);
    //noinspection unchecked
    final Long hashId = (Long) ((List<Map<String, Long>>) getController().getOptimizedValueMap().get("customFilter")).get(eqIdx).get("pointsDigest");
    final Value hashValue = EventTimeoutBuffer.getValue(hashId);
    // The ack payload text replaces the digest value, which is then queued at low priority in
    // EventTimeoutBuffer.
    hashValue.setValue(ack.getPayload().asText());
    EventTimeoutBuffer.setValueLowPriority(hashValue);
  }

  public static final String REAL_DATA = "real_data";

  public static @NotNull String buildObj(int eq) {
    // Eq 1 gives ["settings","eq",1,"custom_filter","real_data"].
    return "[\"settings\",\"eq\"," + eq + ",\"custom_filter\",\"" + REAL_DATA + "\"]";
  }
}
