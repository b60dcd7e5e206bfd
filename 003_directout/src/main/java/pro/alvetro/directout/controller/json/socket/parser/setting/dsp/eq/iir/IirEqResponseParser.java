/*
 * Parses one IIR equalizer's JSON object. It writes the enabled flag into EventTimeoutBuffer and
 * registers a nested array parser for the equalizer's filters under the filter key. The enabled id
 * comes from the equalizer's id map, and its six filter id maps are passed unchanged to
 * IirFilterArrayResponseParser.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir.filter.IirFilterArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class IirEqResponseParser extends ASMResponseParser<ASMDevData> {

  public static final String ENABLED = "enabled";
  public static final String FILTER = "filter";
  private final long enabledId;
  private final List<Map<String, Long>> filtersValue;

  public IirEqResponseParser(final ASMDevData devData,
                             final long virtualDeviceId,
                             final Map<String, Long> valuesMap,
                             final List<Map<String,Long>> filtersValuesMap) {
    super(devData, virtualDeviceId, false);
    // The value is unboxed from the map, so valuesMap must hold an enabled entry or a
    // NullPointerException is thrown.
    this.enabledId = valuesMap.get(ENABLED);
    // Assigned before init() so it is already set when initParsers reads it.
    this.filtersValue = filtersValuesMap;
    init();
  }

  @Override
  protected void initObjects() {

  }
  
  @Override
  protected void initParsers() {
    addParser(FILTER, new IirFilterArrayResponseParser(devData, virtualDeviceId, filtersValue));
  }

  @Override
  protected void parse(final JsonNode payload) {
    if(payload.isObject() == false){
      throw new IllegalArgumentException("Payload should be an object");
    }
    for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
      final String field = it.next();
      final JsonNode jsonNode = payload.get(field);
      Value value;
      // Only enabled is written here. The filter field falls to default in this switch; FILTER is
      // the key the filter array parser is registered under.
      switch (field) {
        case ENABLED:
          boolean enabled = jsonNode.asBoolean();
          value = EventTimeoutBuffer.getValue(enabledId);
          value.setValue(enabled);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        default:
          break;
      }
    }
  }
}
