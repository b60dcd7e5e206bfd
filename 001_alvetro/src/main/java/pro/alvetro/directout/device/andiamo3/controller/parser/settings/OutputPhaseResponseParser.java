/*
 * Applies a batch of output phase updates. initObjects gathers the "phase" value id of each
 * "output" entry in list order. parse turns each [index, flag] pair into a boolean and writes it
 * to the id at the position Andiamo3Controller.toAlvetroOrdinal gives for the device index.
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

public class OutputPhaseResponseParser extends Andiamo3ResponseParser {

  private List<Long> outputPhaseIds;

  public OutputPhaseResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> outputList = getValuesIdMap().get("output");
    outputPhaseIds = new ArrayList<>();
    for (Map<String, Long> outputMap : outputList) {
      // Positions in outputPhaseIds mirror the "output" list, including a null where the key is
      // absent.
      Long phaseId = outputMap.get("phase");
      outputPhaseIds.add(phaseId);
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
      // Only 1 sets the flag; for example, [3,1] sets it for the output at toAlvetroOrdinal(3),
      // and [3,0] clears it.
      boolean phase = (jsonNode.get(1).asInt() == 1);

      // Out-of-range ordinals are dropped silently.
      if ((destinationOrdinal >= 0) && (destinationOrdinal < outputPhaseIds.size())) {
        Value value = EventTimeoutBuffer.getValue(outputPhaseIds.get(destinationOrdinal));
        value.setValue(phase);
        EventTimeoutBuffer.setValueLowPriority(value);
      }
    }
  }
}
