/*
 * Applies a batch of output mute updates. initObjects gathers the "mute" value id of each "output"
 * entry in list order. parse maps each [index, flag] pair's device index through
 * Andiamo3Controller.toAlvetroOrdinal and stores the flag as a boolean at that position.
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

public class OutputMuteResponseParser extends Andiamo3ResponseParser {

  private List<Long> outputMuteIds;

  public OutputMuteResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> outputList = getValuesIdMap().get("output");
    outputMuteIds = new ArrayList<>();
    for (Map<String, Long> outputMap : outputList) {
      // A missing "mute" key adds null, keeping later outputs at their list positions.
      Long muteId = outputMap.get("mute");
      outputMuteIds.add(muteId);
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
      // Only a value that reads as exactly 1 mutes; 0, 2 or text that does not parse all give
      // false.
      boolean mute = (jsonNode.get(1).asInt() == 1);

      // Ordinals below 0 or at or beyond the number of outputs are ignored.
      if ((destinationOrdinal >= 0) && (destinationOrdinal < outputMuteIds.size())) {
        Value value = EventTimeoutBuffer.getValue(outputMuteIds.get(destinationOrdinal));
        value.setValue(mute);
        EventTimeoutBuffer.setValueLowPriority(value);
      }
    }
  }
}
