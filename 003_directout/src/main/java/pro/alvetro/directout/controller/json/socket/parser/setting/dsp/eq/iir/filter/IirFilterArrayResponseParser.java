/*
 * Routes an array of IIR filter updates for one equalizer to six per-filter parsers, each built
 * from the matching entry of filtersValue. Each array element is an [index, value] pair.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir.filter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class IirFilterArrayResponseParser extends ASMResponseParser<ASMDevData> {

  private IirFilterResponseParser[] parsers;
  private final List<Map<String, Long>> filtersValue;

  public IirFilterArrayResponseParser(final ASMDevData devData,
                                    final long virtualDeviceId,
                                    final List<Map<String, Long>> filtersValue) {
    super(devData, virtualDeviceId, false);
    this.filtersValue = filtersValue;
    init();
  }

  @Override
  protected void initObjects() {
    // There are six parsers per equalizer, matching the groups of six made in
    // IirEqArrayResponseParser, so filtersValue needs at least six maps.
    parsers = new IirFilterResponseParser[6];
    for (int i = 0; i < parsers.length; i++) {
      parsers[i] = new IirFilterResponseParser(devData, virtualDeviceId, this.filtersValue.get(i));
    }
  }

  @Override
  protected void parse(final JsonNode payload) throws Exception {
    if(payload.isArray() == false){
      throw new IllegalArgumentException("Payload should be an array");
    }
    for(int i = 0; i < payload.size(); i++){
      final JsonNode jsonNode = payload.get(i);
      int idx = jsonNode.get(0).asInt();
      JsonNode value = jsonNode.get(1);
      // Example: [[2,{"q":0.7}]] reaches parsers[2], while index 6 or above is skipped.
      if (idx < 6) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
