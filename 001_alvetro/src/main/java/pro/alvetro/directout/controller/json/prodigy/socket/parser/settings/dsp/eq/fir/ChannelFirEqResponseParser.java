/*
 * Extends the FIR equalizer parser for one channel. On top of the enabled, gain, layer and filter
 * handling it inherits, it stores the group_layer and custom_layer flags and registers a custom
 * filter sub-parser tied to this channel's index. The superclass constructor runs with init
 * disabled, and this constructor calls init() itself.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.fir;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.custom.FirCustomFilterResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelFirEqResponseParser extends FirEqResponseParser {

  public static final String GROUP_LAYER = "group_layer";
  public static final String CUSTOM_LAYER = "custom_layer";
  public static final String CUSTOM_FILTER = "custom_filter";
  private final long groupLayerId;
  private final long customLayerId;
  private final Map<String, Long> customFilterValuesMap;
  private final int eqIdx;

  public ChannelFirEqResponseParser(
      ProdigyDevData devData,
      long virtualDeviceId,
      Map<String, Long> valuesMap,
      List<Map<String, Long>> layersValuesMap,
      List<Map<String, Long>> filtersValuesMap,
      Map<String, Long> customFilterValuesMap,
      int eqIdx) {
    // Passing false defers init until customFilterValuesMap and eqIdx are assigned below. The
    // overridden initParsers reads both fields, and they are still unset while the superclass
    // constructor runs.
    super(devData, virtualDeviceId, valuesMap, layersValuesMap, filtersValuesMap, false);
    groupLayerId = valuesMap.get("groupLayer");
    customLayerId = valuesMap.get("customLayer");
    this.customFilterValuesMap = customFilterValuesMap;
    this.eqIdx = eqIdx;
    init();
  }

  @Override
  protected void initParsers() {
    // Keeps the enabled_layer and filter parsers from the superclass and adds custom_filter
    // alongside them.
    super.initParsers();
    addParser(
        CUSTOM_FILTER,
        new FirCustomFilterResponseParser(devData, virtualDeviceId, customFilterValuesMap, eqIdx));
  }

  @Override
  protected void parse(JsonNode payload) {
    // The superclass handles enabled and gain first. This loop then walks the same fields again
    // and acts only on the two layer flags.
    super.parse(payload);

    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }
    Iterator<String> fieldNames = payload.fieldNames();
    while (fieldNames.hasNext()) {
      String field = fieldNames.next();
      JsonNode jsonNode = payload.get(field);
      switch (field) {
        case GROUP_LAYER:
          boolean ena = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(groupLayerId);
          value.setValue(ena);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
        case CUSTOM_LAYER:
          ena = jsonNode.asBoolean();
          value = EventTimeoutBuffer.getValue(customLayerId);
          value.setValue(ena);
          EventTimeoutBuffer.setValueLowPriority(value);
          break;
      }
    }
  }
}
