/*
 * Builds one IIR equalizer parser for each equalizer counted by the device constants, then routes
 * an array of [index, value] pairs to them. Each equalizer gets its own id map from the iirEq list
 * and a group of six filter id maps from the iirFilter list.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.iir;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class IirEqArrayResponseParser extends ASMResponseParser<ASMDevData> {

  private int NUM_IIR_EQ;
  private IirEqResponseParser[] parsers;


  public IirEqArrayResponseParser(final ASMDevData devData,
                                    final long virtualDeviceId) {
    super(devData, virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    ASMConstants constants = devData.getConstants();
    NUM_IIR_EQ = constants.IIR_EQs();
    parsers = new IirEqResponseParser[NUM_IIR_EQ];
    Map<String, List<Map<String, Long>>> valueIdMap = getValuesIdMap();
    final List<Map<String, Long>> equalizersList = valueIdMap.get("iirEq");
    final List<Map<String, Long>> filtersValuesList = valueIdMap.get("iirFilter");
    int id = -1;
    // Lists.partition splits the filter maps into consecutive groups of six. With 12 maps,
    // equalizer 0 gets maps 0–5 and equalizer 1 gets maps 6–11.
    List<List<Map<String,Long>>> filtersList = Lists.partition(filtersValuesList, 6);
    for (int i = 0; i < parsers.length; i++) {
      // ++id starts at 0 and rises with i, so equalizer i takes entry i of equalizersList.
      parsers[i] = new IirEqResponseParser(devData, virtualDeviceId, equalizersList.get(++id), filtersList.get(i));
    }
  }

  @Override
  protected void parse(final JsonNode payload) throws Exception {
    if(payload.isArray() == false){
      throw new IllegalArgumentException("Payload should be an array");
    }
    for(int i = 0; i < payload.size(); i++){
      final JsonNode jsonNode = payload.get(i);
      int idx = jsonNode.get(0).asInt();
      JsonNode value = jsonNode.get(1);
      // Indices at or above the device's equalizer count are skipped.
      if (idx < NUM_IIR_EQ) {
        parsers[idx].invokeParser(value);
      }
    }
  }
}
