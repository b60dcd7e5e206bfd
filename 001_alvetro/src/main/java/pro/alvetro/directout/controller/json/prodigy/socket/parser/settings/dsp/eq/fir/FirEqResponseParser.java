/*
 * Parses one FIR equalizer's settings object. The enabled and gain fields are written straight
 * into buffered values. The enabled_layer and filter fields are given to array sub-parsers, which
 * initParsers registers with this equalizer's layer and filter id lists.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.fir;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.filter.FirFilterArrayResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.layer.EnabledLayerArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FirEqResponseParser extends ProdigyResponseParser {

  public static final String ENABLED = "enabled";
  public static final String GAIN = "gain";
  public static final String ENABLED_LAYER = "enabled_layer";
  public static final String FILTER = "filter";
  private final long enabledId;
  private final long gainId;
  private final List<Map<String, Long>> layersValue;
  private final List<Map<String, Long>> filtersValue;

  public FirEqResponseParser(
      ProdigyDevData devData,
      long virtualDeviceId,
      Map<String, Long> valuesMap,
      List<Map<String, Long>> layersValuesMap,
      List<Map<String, Long>> filtersValuesMap) {
    // The short constructor runs init immediately; a subclass that must set its own fields first
    // uses the other constructor with init set to false.
    this(devData, virtualDeviceId, valuesMap, layersValuesMap, filtersValuesMap, true);
  }

  public FirEqResponseParser(
      ProdigyDevData devData,
      long virtualDeviceId,
      Map<String, Long> valuesMap,
      List<Map<String, Long>> layersValuesMap,
      List<Map<String, Long>> filtersValuesMap,
      boolean init) {
    super(devData, virtualDeviceId, false);
    enabledId = valuesMap.get(ENABLED);
    // The JSON field is gain, but its id is looked up under overallGain. As with every lookup
    // here, a missing key throws NullPointerException on unboxing.
    gainId = valuesMap.get("overallGain");
    layersValue = layersValuesMap;
    filtersValue = filtersValuesMap;
    if (init) {
      init();
    }
  }

  @Override
  protected void initObjects() {}

  @Override
  protected void initParsers() {
    addParser(
        ENABLED_LAYER,
        new EnabledLayerArrayResponseParser(devData, virtualDeviceId, layersValue));
    addParser(FILTER, new FirFilterArrayResponseParser(devData, virtualDeviceId, filtersValue));
  }

  @Override
  protected void parse(JsonNode payload) {
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }
    Iterator<String> fieldNames = payload.fieldNames();
    while (fieldNames.hasNext()) {
      String field = fieldNames.next();
      JsonNode jsonNode = payload.get(field);
      // Only enabled and gain are handled in this switch; every other field, including
      // enabled_layer and filter, is skipped here.
      switch (field) {
        case ENABLED:
          boolean ena = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(enabledId);
          value.setValue(ena);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case GAIN:
          // Gain is stored as a double without rounding. Like enabled, it is fetched from
          // EventTimeoutBuffer, updated and requeued with low priority.
          double gain = jsonNode.asDouble();
          value = EventTimeoutBuffer.getValue(gainId);
          value.setValue(gain);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
      }
    }
  }
}
