/*
 * Applies a PA tuning mode update received as a JSON object, whose named fields each carry one
 * integer setting. initObjects reads eleven value ids from the first "pa_tuning_mode" entry of the
 * values-id map, and parse walks the payload's fields, writing each recognised one into its Value
 * through EventTimeoutBuffer. initParsers registers three nested array parsers under their own
 * keys, and this class's switch leaves those keys alone. Fields with other names are ignored.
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
     * Payload field names. Eleven are matched in parse's switch; the last three serve only as keys
     * for the nested parsers registered in initParsers.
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
    public static final String PA_MASTER_OUTPUT = "pa_master_output";
    public static final String EXTRA_SMAART_MIC_INPUTS = "extra_smaart_mic_inputs";
    public static final String EXTRA_SMAART_MEASUREMENT_OUTPUTS = "extra_smaart_mic_outputs";

    /**
     * Value ids for each tuning setting, filled by initObjects and null before it runs.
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
        // Each nested parser gets the same device data and virtual device id as this one, so all
        // of them resolve ids from the same device.
        addParser(PA_MASTER_OUTPUT, new AcePATuningMasterOutputArrayResponseParser(devData, virtualDeviceId));
        addParser(EXTRA_SMAART_MIC_INPUTS, new AcePATuningExtraSmaartMicInputsArrayResponseParser(devData, virtualDeviceId));
        addParser(EXTRA_SMAART_MEASUREMENT_OUTPUTS, new AcePATuningExtraSmaartMeasurementOutputsArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();

        List<Map<String, Long>> paTuningValueList = valuesMap.get("pa_tuning_mode");
        // Only the first map in the list is read. An empty list makes get(0) throw, and a missing
        // "pa_tuning_mode" entry throws NullPointerException here.
        Map<String, Long> paTuningValues = paTuningValueList.get(0);
        // The id-map keys differ from the payload names. For example, payload field aux_1_index
        // updates the Value whose id is stored under "auxIn1", and phones_delay updates the one
        // under "phonesDelaySamples".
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
        // Fields are matched by name, so an array or scalar payload is rejected before any Value
        // changes.
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Fields are applied in the order the payload lists them, and each matched field touches
        // exactly one Value.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case AUX_1_INDEX: {
                    // asInt parses numeric text, so "3" gives 3, while non-numeric text gives 0
                    // and true gives 1. Malformed input therefore writes 0 rather than failing.
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(aux1IndexId);
                    value.setValue(source);
                    // The Value is stored back only after setValue, so the buffer receives the
                    // updated number.
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUX_2_INDEX: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(aux2IndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUX_3_INDEX: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(aux3IndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUX_4_INDEX: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(aux4IndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case PINK_NOISE_IN: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(pinkNoiseIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SMAART_MIC_INDEX: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(smaartMicIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SMAART_REF_INDEX: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(smaartRefIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SMAART_MEASUREMENT_INDEX: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(smaartMeasurementIndexId);
                    value.setValue(source);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                // The group configuration and phones delay cases follow the same fetch, set and
                // store steps as the index fields; only the id changes.
                case GROUP_CONFIG_IN: {
                    int newValue = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(groupConfigInId);
                    value.setValue(newValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GROUP_CONFIG_OUT: {
                    int newValue = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(groupConfigOutId);
                    value.setValue(newValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case PHONES_DELAY: {
                    int newValue = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(phonesDelaySamplesId);
                    value.setValue(newValue);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                // Unmatched names, including the three nested-parser keys, fall here and cause no
                // error.
                default:
                    break;
            }
        }
    }
}
