/*
 * Fans a device array of sum-bus assignment updates out to eight SumBusAssignIOResponseParser
 * instances, one per bus. Each instance gets its own slice of the "assign" value ids from the
 * "sum_bus_assign_io" list, built in initObjects.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class SumBusAssignIOArrayResponseParser extends Andiamo3ResponseParser {

  private SumBusAssignIOResponseParser[] parsers;

  public SumBusAssignIOArrayResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    parsers = new SumBusAssignIOResponseParser[8];
    // toList keeps encounter order even on a parallel stream, so the ids stay in list order and
    // the partition lines up with the buses.
    List<Long> allAssignIO = getValuesIdMap().get("sum_bus_assign_io")
        .parallelStream().map(stringLongMap -> stringLongMap.get("assign")).toList();
    // one block of 16 assignment ids per sum bus
    List<List<Long>> segments = Lists.partition(allAssignIO, 16);
    // segments.get(i) up to i = 7 needs at least eight partitions, meaning more than 112 ids; with
    // 128 ids, bus 3 receives the ids at positions 48 to 63.
    for (int i = 0; i < parsers.length; i++) {
      parsers[i] = new SumBusAssignIOResponseParser(virtualDeviceId, segments.get(i));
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
      JsonNode value = jsonNode.get(1);

      // Elements are [bus, value] pairs, and bus numbers of 8 or more are skipped.
      if (idx < 8) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
