/*
 * Builds 32 channel FIR EQ parsers from the shared value-id map and routes each [index, settings]
 * pair of an array payload to the parser at that index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.fir;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class FirEqArrayResponseParser extends ProdigyResponseParser {

  private FirEqResponseParser[] parsers;

  public FirEqArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
    super(devData, virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    parsers = new FirEqResponseParser[32];
    Map<String, List<Map<String, Long>>> valueIdMap = getValuesIdMap();
    List<Map<String, Long>> equalizersList = valueIdMap.get("eq");
    // Layer ids are split into consecutive groups of 3 and filter ids into groups of 32, so
    // channel i gets layer entries 3i..3i+2 and filter entries 32i..32i+31. For example, channel 2
    // gets layers 6..8 and filters 64..95. The lists must hold at least 96 and 1024 entries, or
    // get(i) throws.
    List<List<Map<String, Long>>> layersList =
        Lists.partition(valueIdMap.get("layer"), 3);
    List<List<Map<String, Long>>> filtersList =
        Lists.partition(valueIdMap.get("filter"), 32);
    List<Map<String, Long>> customFiltersList = valueIdMap.get("customFilter");
    for (int i = 0; i < parsers.length; i++) {
      parsers[i] =
          new ChannelFirEqResponseParser(
              devData,
              virtualDeviceId,
              equalizersList.get(i),
              layersList.get(i),
              filtersList.get(i),
              customFiltersList.get(i),
              i);
    }
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isArray()) {
      throw new IllegalArgumentException("Payload should be an array");
    }
    for (int i = 0; i < payload.size(); ++i) {
      JsonNode jsonNode = payload.get(i);
      int idx = jsonNode.get(0).asInt();
      JsonNode value = jsonNode.get(1);
      // Indices of 32 or more are dropped without error.
      if (idx < 32) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
