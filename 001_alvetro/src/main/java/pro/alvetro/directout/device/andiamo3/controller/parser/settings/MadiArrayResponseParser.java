/*
 * Splits a device array into per-index MADI payloads and hands each one to the MadiResponseParser
 * built for index 0 or 1 in initObjects.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;

public class MadiArrayResponseParser extends Andiamo3ResponseParser {

  private MadiResponseParser[] parsers;

  public MadiArrayResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    parsers = new MadiResponseParser[2];
    for (int i = 0; i < parsers.length; i++) {
      parsers[i] = new MadiResponseParser(virtualDeviceId, i);
    }
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isArray()) {
      throw new IllegalArgumentException("Payload should be an array");
    }
    // Each element is an [index, value] pair; for example [[1,{...}],[2,{...}]] updates only the
    // second parser and skips index 2.
    for (int i = 0; i < payload.size(); i++) {
      JsonNode jsonNode = payload.get(i);
      int idx = jsonNode.get(0).asInt();
      JsonNode value = jsonNode.get(1);

      if (idx < 2) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
