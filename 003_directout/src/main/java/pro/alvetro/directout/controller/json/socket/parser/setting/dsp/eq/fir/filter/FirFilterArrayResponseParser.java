/*
 * Routes an array of FIR filter updates to 32 per-filter parsers, each built from one id map in
 * filtersValue. Each payload element is an [index, value] pair, and its value goes to the parser
 * at that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.filter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class FirFilterArrayResponseParser extends ASMResponseParser<ASMDevData> {

  private FirFilterResponseParser[] parsers;
  private final List<Map<String, Long>> filtersValue;

  public FirFilterArrayResponseParser(final ASMDevData devData,
                                      final long virtualDeviceId,
                                      final List<Map<String, Long>> filtersValue) {
    super(devData, virtualDeviceId, false);
    this.filtersValue = filtersValue;
    init();
  }

  @Override
  protected void initObjects() {
    // The count is fixed at 32, so filtersValue must hold at least 32 maps or get(i) throws
    // IndexOutOfBoundsException.
    parsers = new FirFilterResponseParser[32];
    for (int i = 0; i < parsers.length; i++) {
      parsers[i] = new FirFilterResponseParser(devData, virtualDeviceId, this.filtersValue.get(i));
    }
  }

  @Override
  protected void parse(final JsonNode payload) throws Exception {
    if(payload.isArray() == false){
      throw new IllegalArgumentException("Payload should be an array");
    }
    for(int i=0;i<payload.size();i++){
      final JsonNode jsonNode = payload.get(i);
      int idx = jsonNode.get(0).asInt();
      JsonNode value = jsonNode.get(1);
      // Example: [[5,{"gain":2}]] sends {"gain":2} to parsers[5], while an element with index 32
      // or above is dropped.
      if (idx < 32) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
