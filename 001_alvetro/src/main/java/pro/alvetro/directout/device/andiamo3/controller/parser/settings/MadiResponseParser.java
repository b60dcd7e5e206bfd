/*
 * Applies one MADI interface's settings object to five per-index values. The index passed to the
 * constructor picks which entry of the "madi" list in getValuesIdMap supplies the ids, so two
 * instances can work side by side, as in MadiArrayResponseParser. parse walks the payload's
 * fields, converts each known one and queues it via setValueLowPriority. Unrecognised fields leave
 * their values unchanged.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiResponseParser extends Andiamo3ResponseParser {

  public static final String BIT_TRANSPARENT = "bit_transparent";
  public static final String CH_MODE= "ch_mode";
  public static final String FRAME_96K= "frame_96k";
  public static final String LEGACY= "legacy";
  public static final String OUT_DARK= "out_dark";

  /**
   * Value ids for this instance's MADI entry, set in initObjects and read by parse. These go
   * through getValue and setValueLowPriority, not the property calls used by the device-level
   * parsers.
   */
  private long bitTransparentId;
  private long chModeId;
  private long frame96kId;
  private long legacyId;
  private long outDarkId;

  public MadiResponseParser(long virtualDeviceId, int idx) {
    super(virtualDeviceId, idx);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> madiList = getValuesIdMap().get("madi");
    // this.idx[0] must be a valid position in the madi list, or List.get throws; for example,
    // index 1 needs at least two entries.
    Map<String, Long> valuesMap = madiList.get(this.idx[0]);
    bitTransparentId = valuesMap.get("bitTransparent");
    chModeId = valuesMap.get("chMode");
    frame96kId = valuesMap.get("frame96k");
    legacyId = valuesMap.get("legacy");
    outDarkId = valuesMap.get("outDark");
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }

    Iterator<String> fieldsIterator = payload.fieldNames();
    while (fieldsIterator.hasNext()) {

      String field = fieldsIterator.next();
      JsonNode jsonNode = payload.get(field);

      // Each case fetches the current Value, overwrites it and requeues it, so fields absent from
      // the payload keep their previous values.
      switch (field) {
        case BIT_TRANSPARENT -> {
          boolean bitTransparent = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(bitTransparentId);
          value.setValue(bitTransparent);
          EventTimeoutBuffer.setValueLowPriority(value);
        }
        case CH_MODE -> {
          // ch_mode is the only numeric field here; the other four use asBoolean, where any
          // non-zero number or the text "true" gives true.
          int chMode = jsonNode.asInt();
          Value value = EventTimeoutBuffer.getValue(chModeId);
          value.setValue(chMode);
          EventTimeoutBuffer.setValueLowPriority(value);
        }
        case FRAME_96K -> {
          boolean frame96k = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(frame96kId);
          value.setValue(frame96k);
          EventTimeoutBuffer.setValueLowPriority(value);
        }
        case LEGACY -> {
          boolean legacy = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(legacyId);
          value.setValue(legacy);
          EventTimeoutBuffer.setValueLowPriority(value);
        }
        case OUT_DARK -> {
          boolean outDark = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(outDarkId);
          value.setValue(outDark);
          EventTimeoutBuffer.setValueLowPriority(value);
        }
      }
    }
  }
}
