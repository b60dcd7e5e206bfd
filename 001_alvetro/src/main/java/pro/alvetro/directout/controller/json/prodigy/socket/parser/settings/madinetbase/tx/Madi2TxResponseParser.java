/*
 * Copies the transmit settings of one MADI2 slot from an object payload into buffered values.
 * initObjects resolves seven value ids from the slot's entry in the "madi2_slot" list. parse
 * matches each payload field name to one of those ids, converts the JSON node and writes it with
 * EventTimeoutBuffer.setValueLowPriority. Fields are handled independently, so an object carrying
 * only a few of them updates only those ids.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2TxResponseParser extends ProdigyResponseParser {
  private Long chModeId;
  private Long frame96kId;
  private Long legacyId;
  private Long outDarkId;
  private Long srcFsId;
  private Long srcInId;
  private Long srcOutId;

  /**
   * Madi2TxResponseParser is package-private. Madi2TxArrayResponseParser creates these parsers
   * with the global slot number, not the index within a module.
   */
  Madi2TxResponseParser(ProdigyDevData devData, long virtualDeviceId, int slotIdx) {
    super(devData, virtualDeviceId, slotIdx);
  }

  @Override
  protected void initObjects() {
    int IDX_SLOT = idx[0];
    // The slot index selects the map, so slot 3 reads the fourth element under "madi2_slot". Its
    // camelCase keys correspond to the snake_case payload fields handled in parse.
    Map<String, Long> slotValues = getValuesIdMap().get("madi2_slot").get(IDX_SLOT);
    chModeId = slotValues.get("chMode");
    frame96kId = slotValues.get("frame96k");
    legacyId = slotValues.get("legacy");
    outDarkId = slotValues.get("outDark");
    srcFsId = slotValues.get("srcFs");
    srcInId = slotValues.get("srcIn");
    srcOutId = slotValues.get("srcOut");
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }

    Iterator<String> fieldNames = payload.fieldNames();
    while (fieldNames.hasNext()) {
      String field = fieldNames.next();
      JsonNode jsonNode = payload.get(field);

      // ch_mode and src_fs are read as integers and the other five fields as booleans. Unknown
      // fields match no case and are ignored.
      switch (field) {
        case "ch_mode":
          int chMode = jsonNode.asInt();
          Value value = EventTimeoutBuffer.getValue(chModeId);
          value.setValue(chMode);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case "frame_96k":
          boolean frame96k = jsonNode.asBoolean();
          Value value2 = EventTimeoutBuffer.getValue(frame96kId);
          value2.setValue(frame96k);
          EventTimeoutBuffer.setValueLowPriority(value2);
          break;
        case "legacy":
          boolean legacy = jsonNode.asBoolean();
          Value value3 = EventTimeoutBuffer.getValue(legacyId);
          value3.setValue(legacy);
          EventTimeoutBuffer.setValueLowPriority(value3);
          break;
        case "out_dark":
          boolean outDark = jsonNode.asBoolean();
          Value value4 = EventTimeoutBuffer.getValue(outDarkId);
          value4.setValue(outDark);
          EventTimeoutBuffer.setValueLowPriority(value4);
          break;
        case "src_fs":
          int srcFs = jsonNode.asInt();
          Value value5 = EventTimeoutBuffer.getValue(srcFsId);
          value5.setValue(srcFs);
          EventTimeoutBuffer.setValueLowPriority(value5);
          break;
        case "src_in":
          boolean srcIn = jsonNode.asBoolean();
          Value value6 = EventTimeoutBuffer.getValue(srcInId);
          value6.setValue(srcIn);
          EventTimeoutBuffer.setValueLowPriority(value6);
          break;
        case "src_out":
          boolean srcOut = jsonNode.asBoolean();
          Value value7 = EventTimeoutBuffer.getValue(srcOutId);
          value7.setValue(srcOut);
          EventTimeoutBuffer.setValueLowPriority(value7);
          break;
      }
    }
  }
}
