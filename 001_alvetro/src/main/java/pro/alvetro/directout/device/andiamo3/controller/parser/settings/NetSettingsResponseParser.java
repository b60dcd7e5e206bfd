/*
 * Writes the single "bit_transparent" flag from a network settings object into the value id stored
 * under "bitTransparent" in the first entry of the "net" list. initObjects must resolve that id
 * before parse runs. Other payload fields are ignored.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class NetSettingsResponseParser extends Andiamo3ResponseParser {

  public static final String BIT_TRANSPARENT = "bit_transparent";

  private long bitTransparentId;

  public NetSettingsResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    List<Map<String, Long>> netList = getValuesIdMap().get("net");
    // Only entry 0 is used, so the "net" list must hold at least one map.
    Map<String, Long> netMap = netList.get(0);
    bitTransparentId = netMap.get("bitTransparent");
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }

    Iterator<String> fieldsIterator = payload.fieldNames();
    while (fieldsIterator.hasNext()) {

      String field = fieldsIterator.next();
      JsonNode jsonNode = payload.get(field);

      switch (field) {
        case BIT_TRANSPARENT -> {
          // Text "true" or a non-zero number gives true; any other node gives false.
          boolean bitTransparent = jsonNode.asBoolean();
          Value value = EventTimeoutBuffer.getValue(bitTransparentId);
          value.setValue(bitTransparent);
          EventTimeoutBuffer.setValueLowPriority(value);
        }
      }
    }
  }
}
