/*
 * Writes one group of link settings from an array payload into buffered values. The constructor
 * resolves the list of value ids stored under the given key once. parse then maps each [index,
 * value] pair of the payload onto the id at that position and pushes the new number through
 * EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.link;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LinkGenericResponseParser extends ProdigyResponseParser {

  private final ProdigyDevData devData;
  /**
   * Ids are read from the "value" entry of each map under the key and kept in list order, so
   * payload index n targets element n.
   */
  private final List<Long> linkEnableIds;

  public LinkGenericResponseParser(ProdigyDevData devData, long virtualDeviceId, String key) {
    super(devData, virtualDeviceId);
    this.devData = devData;
    Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

    linkEnableIds =
        valuesIdMap.get(key).stream()
            .map(stringLongMap -> stringLongMap.get("value"))
            .collect(Collectors.toList());
  }

  @Override
  protected void initObjects() {}

  @Override
  protected void parse(JsonNode payload) {
    if (!payload.isArray()) {
      throw new IllegalArgumentException("Payload should be an array");
    }

    for (int i = 0; i < payload.size(); i++) {
      JsonNode jsonNode = payload.get(i);
      int index = jsonNode.get(0).asInt();
      int value = jsonNode.get(1).asInt();

      // Indexes outside the list, such as 7 when only 4 ids exist, are skipped without stopping
      // the rest of the array.
      if (index < 0 || index >= linkEnableIds.size()) {
        continue;
      }

      Long id = linkEnableIds.get(index);
      Value assignValue = EventTimeoutBuffer.getValue(id);
      assignValue.setValue(value);
      EventTimeoutBuffer.setValueLowPriority(assignValue);
    }
  }
}
