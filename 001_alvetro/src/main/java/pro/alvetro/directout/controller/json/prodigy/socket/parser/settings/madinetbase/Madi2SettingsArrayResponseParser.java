/*
 * Splits a per-module MADI2 settings array across one Madi2SettingsResponseParser per module.
 * initObjects sizes the parser array from the device constants and builds one parser per module
 * index. parse forwards each [index, object] pair to the parser at that index, so it depends on
 * initObjects having run first.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class Madi2SettingsArrayResponseParser extends ProdigyResponseParser {

  private int NUM_MADI2_MODULES;
  private Madi2SettingsResponseParser[] parsers;

  public Madi2SettingsArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
    super(devData, virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    NUM_MADI2_MODULES = devData.getConstants().MADI2_MODULES();
    parsers = new Madi2SettingsResponseParser[NUM_MADI2_MODULES];
    for (int module = 0; module < parsers.length; module++) {
      parsers[module] = new Madi2SettingsResponseParser(devData, virtualDeviceId, module);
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

      // Indexes at or above the module count are dropped: with two modules, [1, {...}] goes to
      // parsers[1] and [2, {...}] is ignored.
      if (idx < NUM_MADI2_MODULES) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
