/*
 * Copies the redundancy mode and forced source of one MADI2 module from an object payload into
 * buffered values. initObjects looks up the module's entry in the "madi2_module" id list and keeps
 * the two ids. parse walks the payload's field names and writes each recognised field's integer to
 * its id through EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.redundancy;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2RedundancyResponseParser extends ProdigyResponseParser {

  public static final String MODE = "mode";
  public static final String FORCE_SOURCE = "force_source";

  private Long modeId;
  private Long forceSourceId;

  public Madi2RedundancyResponseParser(ProdigyDevData devData, long virtualDeviceId, int moduleIdx) {
    super(devData, virtualDeviceId, moduleIdx);
  }

  @Override
  protected void initObjects() {
    // The module index picks the list element, so module 1 reads the second map under
    // "madi2_module". Its "redundancyMode" and "forceSource" entries hold the ids that parse
    // writes to.
    int IDX_MODULE = idx[0];
    Map<String, Long> moduleValues =
        getValuesIdMap().get("madi2_module").get(IDX_MODULE);
    modeId = moduleValues.get("redundancyMode");
    forceSourceId = moduleValues.get("forceSource");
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

      // Fields other than mode and force_source fall through the switch and are ignored, so a
      // partial object updates only the fields it carries.
      switch (field) {
        case MODE:
          int mode = jsonNode.asInt();
          Value value = EventTimeoutBuffer.getValue(modeId);
          value.setValue(mode);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case FORCE_SOURCE:
          int forceSource = jsonNode.asInt();
          Value value2 = EventTimeoutBuffer.getValue(forceSourceId);
          value2.setValue(forceSource);
          EventTimeoutBuffer.setValueLowPriority(value2);
          break;
      }
    }
  }
}
