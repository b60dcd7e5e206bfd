/*
 * Fans an array payload of [index, settings] pairs out to 32 per-channel compressor parsers.
 * initObjects builds those parsers, one from each of the first 32 entries of the "dynamic" id
 * list, and they must exist before parse runs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.dynamic;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class CompressorArrayResponseParser extends ProdigyResponseParser {

  private CompressorResponseParser[] parsers;

  public CompressorArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
    super(devData, virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    parsers = new CompressorResponseParser[32];
    List<Map<String, Long>> dynamicList = getValuesIdMap().get("dynamic");

    for (int i = 0; i < parsers.length; i++) {
      parsers[i] = new CompressorResponseParser(devData, virtualDeviceId, dynamicList.get(i));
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
      // Indices of 32 or more are skipped silently; e.g. [[5, {...}], [40, {...}]] updates only
      // channel 5.
      if (idx < 32) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
