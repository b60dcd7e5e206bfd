/*
 * Applies a batch of output level updates. initObjects collects the "level" value id of each entry
 * in the "output" list, in list order. parse writes each [index, level] pair to the id at the
 * position returned by Andiamo3Controller.toAlvetroOrdinal for that device index.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;
import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class OutputGainResponseParser extends Andiamo3ResponseParser {

  private List<Long> outputGainId;

  public OutputGainResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> outputList = getValuesIdMap().get("output");
    outputGainId = new ArrayList<>();
    // A map without "level" adds a null at its position, so later positions stay aligned with the
    // output list.
    for (Map<String, Long> outputMap : outputList) {
      Long levelId = outputMap.get("level");
      outputGainId.add(levelId);
    }
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isArray()) {
      throw new IllegalArgumentException("Payload should be an array");
    }
    for (int i = 0; i < payload.size(); i++) {
      JsonNode jsonNode = payload.get(i);
      int idx = jsonNode.get(0).asInt();
      int destinationOrdinal = Andiamo3Controller.toAlvetroOrdinal(idx);
      // asDouble parses text such as "-6.5" to -6.5 and gives 0.0 for input it cannot read.
      double level = jsonNode.get(1).asDouble();

      // Ordinals outside 0..size-1 are dropped; with 16 outputs, an ordinal of 16 or -1 changes
      // nothing.
      if ((destinationOrdinal >= 0) && (destinationOrdinal < outputGainId.size())) {
        Value value = EventTimeoutBuffer.getValue(outputGainId.get(destinationOrdinal));
        value.setValue(level);
        EventTimeoutBuffer.setValueLowPriority(value);
      }
    }
  }
}
