/*
 * Receives an array of [index, value] pairs for the 32 inputs and hands each value to the
 * InputManagerStatusResponseParser for that input. initObjects builds those 32 children from two
 * id lists: in_mng_facade supplies one map per input, and in_mng_signal is cut into groups of six
 * signal maps per input. parse routes each pair by the index it carries, not by its position in
 * the array.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

/**
 * В ответ приходит массив параметров статуса 32 входов
 * Каждый параметр представлен массивом
 * Первый элемент массива - индекс входа, второй - непосредственно значение
 */
public class InputManagerStatusArrayResponseParser extends ProdigyResponseParser {

    private InputManagerStatusResponseParser[] parsers;

    public InputManagerStatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new InputManagerStatusResponseParser[32];
        // Lists.partition makes consecutive groups of six, so input i gets signal entries 6i to
        // 6i+5; for example input 3 gets entries 18 through 23.
        List<List<Map<String, Long>>> signalsList = Lists.partition(getValuesIdMap().get("in_mng_signal"), 6);
        List<Map<String, Long>> values = getValuesIdMap().get("in_mng_facade");

        for(int i=0; i<32; i++){
            parsers[i] = new InputManagerStatusResponseParser(devData, virtualDeviceId, values.get(i), signalsList.get(i));
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int i=0; i<payload.size(); i++){
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt(); // Индекс параметра
            JsonNode value = jsonNode.get(1); // Значение параметра
            // Pairs with an index of 32 or more are dropped without an error.
            if (idx < 32) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
