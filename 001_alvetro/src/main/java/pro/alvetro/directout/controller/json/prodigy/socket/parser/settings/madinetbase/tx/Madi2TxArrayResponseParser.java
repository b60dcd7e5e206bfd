/*
 * Dispatches the two tx entries of one MADI2 module to slot parsers. initObjects creates two
 * Madi2TxResponseParser instances whose slot numbers continue across modules. parse forwards each
 * [index, object] pair with index 0 or 1 to the matching parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class Madi2TxArrayResponseParser extends ProdigyResponseParser {

  private Madi2TxResponseParser[] parsers;

  public Madi2TxArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, int moduleIdx) {
    super(devData, virtualDeviceId, moduleIdx);
  }

  @Override
  protected void initObjects() {
    int IDX_MODULE = idx[0];
    // Each module owns two consecutive slots: module 0 gets slots 0 and 1, and module 2 gets slots
    // 4 and 5.
    int OFFSET = 2 * IDX_MODULE;
    parsers = new Madi2TxResponseParser[2];
    for (int i = 0; i < parsers.length; i++) {
      int slot = i + OFFSET; // 0,1 + 2 * module
      parsers[i] = new Madi2TxResponseParser(devData, virtualDeviceId, slot);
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

      if (idx < 2) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
