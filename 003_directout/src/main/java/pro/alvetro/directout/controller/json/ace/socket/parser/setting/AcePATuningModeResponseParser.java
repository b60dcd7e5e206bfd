/*
 * Reads a PA tuning mode settings object from the device and writes each recognised numeric field
 * into the matching value held by EventTimeoutBuffer. initObjects resolves the value identifiers
 * once, from the first entry of the "pa_tuning_mode" list in the values id map, and parse then
 * uses those stored identifiers for every field it meets. Each recognised key goes through the
 * same steps: read the node as an int, fetch the Value by its identifier, set it, and queue it
 * back with low priority. The "pa_master_output" key is given to a nested array parser in
 * initParsers and has no case in parse.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AcePATuningModeResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Key registered in initParsers for the nested master output parser; the switch in parse has
     * no case for it, so it is passed over there.
     */
    public static final String PA_MASTER_OUTPUT = "pa_master_output";

    /**
     * JSON keys handled by parse; each one pairs with one identifier field below, which
     * initObjects resolves under a different key name, for example aux_1_index with "auxIn1".
     */
    public static final String AUX_1_INDEX = "aux_1_index";
    public static final String AUX_2_INDEX = "aux_2_index";
    public static final String AUX_3_INDEX = "aux_3_index";
    public static final String AUX_4_INDEX = "aux_4_index";
    public static final String PINK_NOISE_IN = "pink_noise_index";
    public static final String SMAART_MIC_INDEX = "smaart_mic_index";
    public static final String SMAART_REF_INDEX = "smaart_ref_index";
    public static final String SMAART_MEASUREMENT_INDEX = "smaart_measurement_index";
    public static final String GROUP_CONFIG_IN = "input_group_configuration";
    public static final String GROUP_CONFIG_OUT = "output_group_configuration";
    public static final String PHONES_DELAY = "phones_delay";

    /**
     * Value identifiers filled by initObjects; a key missing from the map leaves its field null,
     * and parse passes that null on to EventTimeoutBuffer.getValue as it is.
     */
    private Long aux1IndexId;
    private Long aux2IndexId;
    private Long aux3IndexId;
    private Long aux4IndexId;
    private Long pinkNoiseIndexId;
    private Long smaartMicIndexId;
    private Long smaartRefIndexId;
    private Long smaartMeasurementIndexId;
    private Long groupConfigInId;
    private Long groupConfigOutId;
    private Long phonesDelaySamplesId;

    public AcePATuningModeResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        addParser(PA_MASTER_OUTPUT, new AcePATuningMasterOutputArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        // Only the first element of the "pa_tuning_mode" list is read and later elements are
        // ignored; an empty list makes get(0) throw IndexOutOfBoundsException.
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> paTuningValueList = valuesMap.get("pa_tuning_mode");

        Map<String, Long> paTuningValues = paTuningValueList.get(0);
        // The map's key names differ from the JSON field names, for example "smaartRefOut" backs
        // smaart_ref_index and "smaartMeasurementOut" backs smaart_measurement_index.
        aux1IndexId = paTuningValues.get("auxIn1");
        aux2IndexId = paTuningValues.get("auxIn2");
        aux3IndexId = paTuningValues.get("auxIn3");
        aux4IndexId = paTuningValues.get("auxIn4");
        pinkNoiseIndexId = paTuningValues.get("pinkNoiseIn");
        smaartMicIndexId = paTuningValues.get("smaartMicIn");
        smaartRefIndexId = paTuningValues.get("smaartRefOut");
        smaartMeasurementIndexId = paTuningValues.get("smaartMeasurementOut");
        groupConfigInId = paTuningValues.get("groupConfigIn");
        groupConfigOutId = paTuningValues.get("groupConfigOut");
        phonesDelaySamplesId = paTuningValues.get("phonesDelaySamples");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Anything other than a JSON object, such as an array or a number, is rejected before any
        // value is changed.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Fields are handled in the payload's own order, and keys with no case below are ignored,
        // so a partial object updates only the fields it carries.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            Value value;
            int source;
            switch (field) {
                case AUX_1_INDEX:
                    // Jackson's asInt truncates a float and returns 0 for text that does not
                    // parse, so {"aux_1_index": 3} sets the aux 1 value to 3 while {"aux_1_index":
                    // "x"} sets it to 0.
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(aux1IndexId);
                    value.setValue(source);
                    // The changed Value is queued back with low priority; every case below repeats
                    // the same read, fetch, set and queue steps.
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AUX_2_INDEX:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(aux2IndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AUX_3_INDEX:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(aux3IndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case AUX_4_INDEX:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(aux4IndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case PINK_NOISE_IN:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(pinkNoiseIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SMAART_MIC_INDEX:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(smaartMicIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SMAART_REF_INDEX:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(smaartRefIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case SMAART_MEASUREMENT_INDEX:
                    source = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(smaartMeasurementIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case GROUP_CONFIG_IN:
                    // newValue is declared here but stays in scope for the later cases of the same
                    // switch, which is why GROUP_CONFIG_OUT and PHONES_DELAY assign it without
                    // declaring it again.
                    int newValue = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(groupConfigInId);
                    value.setValue(newValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case GROUP_CONFIG_OUT:
                    newValue = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(groupConfigOutId);
                    value.setValue(newValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case PHONES_DELAY:
                    newValue = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(phonesDelaySamplesId);
                    value.setValue(newValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
