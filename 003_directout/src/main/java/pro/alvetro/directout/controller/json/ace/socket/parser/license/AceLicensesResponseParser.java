/*
 * Turns a licenses payload into boolean license values for one device. initObjects resolves the
 * "_valid" value id of each license group from the values-id map and registers a separate parser
 * for the "dsp_pack" field. parse defers to the superclass first and then maps each known field to
 * one or more values. Single licenses accept either a number, where 1 means licensed, or a
 * boolean. The fast-SRC MADI field is a count that enables the first N of four values. Each Value
 * is handed back to EventTimeoutBuffer at low priority.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.license;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses.DSPPackLicenseResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses.LicensesResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceLicensesResponseParser extends LicensesResponseParser {

    private static final String DSP_PACK = "dsp_pack";

    private static final String AUTOMIX = "automix";
    private static final String FAST_SRC_MADI = "fast_src_madi";
    private static final String FAST_SRC_SLOT_A = "fast_src_slot_a";
    private static final String EARS = "ears";
    private static final String FULL_ROUTING = "full_routing";

    /**
     * Value ids cached by initObjects and read by parse and setWithNodeType.
     */
    private long automixLicenseId;
    private long[] fastSrcMadiIds;
    private long fastSrcSlotAId;
    private long earsId;
    private long fullRoutingId;

    public AceLicensesResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        super.initObjects();

        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();

        // Each lookup takes the first map of the named list and then its "_valid" entry; if any
        // step yields null, the call fails, either on the chained get or when unboxing into the
        // long field.
        automixLicenseId = valuesIdMap.get("license_automix").get(0).get("_valid");

        // Four MADI license slots: index 0 to 3 correspond to keys license_fast_src_madi_1 to _4.
        fastSrcMadiIds = new long[4];
        fastSrcMadiIds[0] = valuesIdMap.get("license_fast_src_madi_1").get(0).get("_valid");
        fastSrcMadiIds[1] = valuesIdMap.get("license_fast_src_madi_2").get(0).get("_valid");
        fastSrcMadiIds[2] = valuesIdMap.get("license_fast_src_madi_3").get(0).get("_valid");
        fastSrcMadiIds[3] = valuesIdMap.get("license_fast_src_madi_4").get(0).get("_valid");

        fastSrcSlotAId = valuesIdMap.get("license_fast_src_slot_a").get(0).get("_valid");
        fullRoutingId = valuesIdMap.get("license_full_routing").get(0).get("_valid");
        earsId = valuesIdMap.get("license_ears").get(0).get("_valid");

        // The "dsp_pack" field is left to its own parser, which is registered through addParser
        // with the superclass.
        addParser(DSP_PACK, new DSPPackLicenseResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // The superclass parses the payload first; the fields below are the ACE-specific ones.
        super.parse(payload);

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case AUTOMIX:
                    setWithNodeType(jsonNode, automixLicenseId);
                    break;

                case FAST_SRC_MADI:
                    // The payload gives the number of licensed sections; the first ones are enabled
                    int sections = jsonNode.asInt();
                    for (int idx = 0; idx < fastSrcMadiIds.length; idx++) {
                        // With sections = 2, indexes 0 and 1 become true and 2 and 3 false. A
                        // count of 0, or a node asInt cannot convert (which gives 0), clears all
                        // four, and any count of 4 or more sets all four.
                        boolean hasLicense = idx <= sections - 1;
                        Long valueId = fastSrcMadiIds[idx];
                        Value licenseValue = EventTimeoutBuffer.getValue(valueId);
                        licenseValue.setValue(hasLicense);
                        EventTimeoutBuffer.setValueLowPriority(licenseValue);
                    }
                    break;

                case FAST_SRC_SLOT_A:
                    setWithNodeType(jsonNode, fastSrcSlotAId);
                    break;

                case EARS:
                    setWithNodeType(jsonNode, earsId);
                    break;

                case FULL_ROUTING:
                    setWithNodeType(jsonNode, fullRoutingId);
                    break;

            }

        }
    }

    /**
     * Reads a license flag from a number or a boolean node. Only the number 1 or true counts as
     * licensed. For example 2, 0, the string "1" or a null node all give false, and false is still
     * written.
     */
    private void setWithNodeType(JsonNode jsonNode, long valueId) {
        JsonNodeType nodeType = jsonNode.getNodeType();
        boolean hasLicense = false;
        switch (nodeType) {
            case NUMBER:
                int asInt = jsonNode.asInt();
                hasLicense = asInt == 1;
                break;
            case BOOLEAN:
                hasLicense = jsonNode.asBoolean();
                break;
        }

        // The value is written and re-queued on every call, even when the flag is false or
        // unchanged.
        Value licenseValue = EventTimeoutBuffer.getValue(valueId);
        licenseValue.setValue(hasLicense);
        EventTimeoutBuffer.setValueLowPriority(licenseValue);
    }

}
