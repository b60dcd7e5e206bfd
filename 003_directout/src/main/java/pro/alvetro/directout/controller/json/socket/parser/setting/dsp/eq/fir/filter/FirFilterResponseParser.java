/*
 * Copies one FIR filter's settings from a JSON object into values held by EventTimeoutBuffer. The
 * constructor resolves eight value ids from an id map once. For each recognized field name, parse
 * converts the node, fetches the Value for the matching id, sets it and hands it back through
 * setValueLowPriority. Fields with other names are ignored, and a setting absent from the payload
 * keeps its value.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.filter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FirFilterResponseParser extends ASMResponseParser<ASMDevData> {

  public static final String TYPE = "type";
  public static final String GAIN = "gain";
  /**
   * These are payload field names: q1, q2, f1 and f2 differ from the id map keys lowQ, highQ,
   * lowFrequency and highFrequency read in the constructor.
   */
  public static final String Q1 = "q1";
  public static final String Q2 = "q2";
  public static final String F1 = "f1";
  public static final String F2 = "f2";
  public static final String LAYER = "layer";
  public static final String ENABLED = "enabled";
  
  private final long typeId;
  private final long gainId;
  private final long lowFrequencyId;
  private final long highFrequencyId;
  private final long lowQId;
  private final long highQId;
  private final long layerId;
  private final long enabledId;

  public FirFilterResponseParser(final ASMDevData devData,
                                 final long virtualDeviceId,
                                 final Map<String, Long> filtersValue) {
    super(devData, virtualDeviceId, false);
    // Each get is unboxed into a long, so the map must contain all eight keys; a missing key
    // throws NullPointerException here.
    this.typeId = filtersValue.get(TYPE);
    this.gainId = filtersValue.get(GAIN);
    this.lowFrequencyId = filtersValue.get("lowFrequency");
    this.highFrequencyId = filtersValue.get("highFrequency");
    this.lowQId = filtersValue.get("lowQ");
    this.highQId = filtersValue.get("highQ");
    this.layerId = filtersValue.get(LAYER);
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
    // Fields are handled one at a time in payload order, so a partial object such as
    // {"gain":-3.5,"enabled":true} updates only the gain and enabled values.
    for (Iterator<String> it = payload.fieldNames(); it.hasNext(); ) {
      final String field = it.next();
      final JsonNode jsonNode = payload.get(field);
      Value value;
      switch (field) {
        case TYPE: 
          // Jackson's asInt gives 0 for a node it cannot read as a number, so a malformed type
          // writes 0 instead of failing.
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
        // q1 feeds the low Q and q2 the high Q; in the same way, f1 feeds the low frequency and f2
        // the high frequency below.
        case Q1:
          double lowQ = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(lowQId);
          value.setValue(lowQ);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case Q2:
          double highQ = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(highQId);
          value.setValue(highQ);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case F1:
          double lowFreq = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(lowFrequencyId);
          value.setValue(lowFreq);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case F2:
          double highFreq = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(highFrequencyId);
          value.setValue(highFreq);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case LAYER:
          int layer = jsonNode.asInt();
          value = EventTimeoutBuffer.getValue(layerId);
          value.setValue(layer);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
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
