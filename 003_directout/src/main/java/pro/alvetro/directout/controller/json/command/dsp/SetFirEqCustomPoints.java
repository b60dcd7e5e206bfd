/*
 * Sends a list of custom-filter points for one EQ as a "cmd" message, and on acknowledgement
 * stores the returned text in the points-digest value. The constructor addresses the EQ by a text
 * key rather than a parsed path, and the payload is the Base64 text from CustomFilterParserUtils.
 * commitChanges runs after the device answers: it looks up the digest id for this EQ in the
 * controller's value map and writes the ack payload into it.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SetFirEqCustomPoints extends JSONCommand {

    private static final String WRITE_CUSTOM_POINTS_PREFIX = "w_custom_points_";

    protected final int eqIdx;

    public SetFirEqCustomPoints(JSONController controller, int eqIdx, final List<List<Double>> newValue) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        this.eqIdx = eqIdx;
        // The obj is a plain text key, not an array path; eqIdx 3 gives "w_custom_points_3".
        TextNode obj = JsonNodeFactory.instance.textNode(WRITE_CUSTOM_POINTS_PREFIX + eqIdx);
        jsonMessage.setObj(obj);
        JsonNode payload = JsonNodeFactory.instance.textNode(CustomFilterParserUtils.toBase64(newValue));
        jsonMessage.setPayload(payload);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        Long hashId = (Long) ((Map) ((List) getController().getOptimizedValueMap().get("customFilter")).get(eqIdx)).get("pointsDigest");
        Value hashValue = EventTimeoutBuffer.getValue(hashId);
        // The ack payload is read as text and becomes the new digest value before it is queued at
        // low priority.
        hashValue.setValue(ack.getPayload().asText());
        EventTimeoutBuffer.setValueLowPriority(hashValue);
    }

    public static final String REAL_DATA = "real_data";

    /**
     * Returns the real_data settings path for an EQ index, e.g. eq 1 gives
     * ["settings","eq",1,"custom_filter","real_data"]; the constructor here does not use it.
     */
    @NotNull
    public static String buildObj(int eq) {
        String OBJ_BASE = "[\"settings\",\"eq\",%s,\"custom_filter\",\"real_data\"]";
        return String.format(OBJ_BASE, eq);
    }
}
