/*
 * Copies one IIR filter's settings from a JSON object into EventTimeoutBuffer values. The
 * constructor looks up five value ids once. For each recognized field, parse converts the node to
 * int, double or boolean, fetches the Value for its id, sets it and passes it through
 * setValueLowPriority. Unknown field names are skipped.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir.filter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class IirFilterResponseParser extends ASMResponseParser<ASMDevData> {

  public static final String TYPE = "type";
  public static final String GAIN = "gain";
  /**
   * The payload names q and f correspond to the id map keys Q and frequency read in the
   * constructor.
   */
  public static final String Q = "q";
  public static final String F = "f";
  public static final String ENABLED = "enabled";
  
  private final long typeId;
  private final long gainId;
  private final long frequencyId;
  private final long QId;
  private final long enabledId;

  public IirFilterResponseParser(final ASMDevData devData,
                                 final long virtualDeviceId,
                                 final Map<String, Long> filtersValue) {
    super(devData, virtualDeviceId, false);
    // All five keys must be present; a missing one unboxes null and throws NullPointerException.
    this.typeId = filtersValue.get(TYPE);
    this.gainId = filtersValue.get(GAIN);
    this.frequencyId = filtersValue.get("frequency");
    this.QId = filtersValue.get("Q");
    this.enabledId = filtersValue.get(ENABLED);
    init();
  }

  @Override
  protected void initObjects() {
    
  }

  @Override
  protected void parse(final JsonNode payload) {
    if(payload.isObject() == false){
      throw new IllegalArgumentException("Payload should be an object");
    }
    // Only the fields present are updated, so {"f":1000} changes the frequency value and leaves
    // type, gain, Q and enabled as they were.
    for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
      final String field = it.next();
      final JsonNode jsonNode = payload.get(field);
      Value value;
      switch (field) {
        case TYPE: 
          int type = jsonNode.asInt();
          value = EventTimeoutBuffer.getValue(typeId);
          value.setValue(type);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case GAIN:
          double gain = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(gainId);
          value.setValue(gain);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case Q:
          double q = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(QId);
          value.setValue(q);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case F:
          double f = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(frequencyId);
          value.setValue(f);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case ENABLED:
          // asBoolean yields false for a node Jackson does not read as true, so an unexpected
          // value such as null turns enabled off instead of failing.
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
