/*
 * Applies a batch of output trim updates. initObjects gathers the "trim" value id of each "output"
 * entry in list order. parse writes each [index, trim] pair as a double to the id at the position
 * Andiamo3Controller.toAlvetroOrdinal returns for the device index.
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

public class OutputTrimResponseParser extends Andiamo3ResponseParser {

  private List<Long> outputTrimIds;

  public OutputTrimResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> outputList = getValuesIdMap().get("output");
    outputTrimIds = new ArrayList<>();
    for (Map<String, Long> outputMap : outputList) {
      // A map lacking "trim" contributes null, so the list size always equals the output count.
      Long trimId = outputMap.get("trim");
      outputTrimIds.add(trimId);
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
      // Text such as "1.5" parses to 1.5; input that cannot be read becomes 0.0.
      double trim = jsonNode.get(1).asDouble();

      // Only ordinals from 0 to size-1 are applied; others are ignored.
      if ((destinationOrdinal >= 0) && (destinationOrdinal < outputTrimIds.size())) {
        Value value = EventTimeoutBuffer.getValue(outputTrimIds.get(destinationOrdinal));
        value.setValue(trim);
        EventTimeoutBuffer.setValueLowPriority(value);
      }
    }
  }
}
