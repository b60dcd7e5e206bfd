/*
 * Per-module MADI2 settings node that handles no values itself, since both initObjects and parse
 * are empty. initParsers adds redundancy and tx child parsers after the base class registration
 * runs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.redundancy.Madi2RedundancyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx.Madi2TxArrayResponseParser;

public class Madi2SettingsResponseParser extends ProdigyResponseParser {
  public static final String REDUNDANCY = "redundancy";
  public static final String TX = "tx";

  public Madi2SettingsResponseParser(ProdigyDevData devData, long virtualDeviceId, int moduleIdx) {
    super(devData, virtualDeviceId, moduleIdx);
  }

  @Override
  protected void initObjects() {}

  @Override
  protected void parse(JsonNode payload) throws Exception {}

  @Override
  protected void initParsers() {
    super.initParsers();
    // idx[0] is the module index given to the constructor, so both children resolve ids for the
    // same module.
    addParser(REDUNDANCY, new Madi2RedundancyResponseParser(devData, virtualDeviceId, idx[0]));
    addParser(TX, new Madi2TxArrayResponseParser(devData, virtualDeviceId, idx[0]));
  }
}
