/*
 * Applies a batch of output label updates. initObjects collects the "label" value id of each entry
 * in the "output" list, in order. parse converts each [index, label] pair's device index with
 * Andiamo3Controller.toAlvetroOrdinal and writes the label to the id at that position.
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

public class OutputLabelResponseParser extends Andiamo3ResponseParser {

  private List<Long> outputLabelIds;

  public OutputLabelResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> outputList = getValuesIdMap().get("output");
    outputLabelIds = new ArrayList<>();
    // Positions follow the order of the "output" list, so ordinal n refers to the n-th map.
    for (Map<String, Long> outputMap : outputList) {
      Long labelId = outputMap.get("label");
      outputLabelIds.add(labelId);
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
      // asText turns a numeric label such as 12 into "12".
      String label = jsonNode.get(1).asText();

      // Pairs whose ordinal falls outside the collected id list are skipped without error.
      if ((destinationOrdinal >= 0) && (destinationOrdinal < outputLabelIds.size())) {
        Value value = EventTimeoutBuffer.getValue(outputLabelIds.get(destinationOrdinal));
        value.setValue(label);
        EventTimeoutBuffer.setValueLowPriority(value);
      }
    }
  }
}
