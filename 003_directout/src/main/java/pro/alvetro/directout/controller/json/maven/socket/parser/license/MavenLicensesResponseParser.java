/*
 * Turns license entries of a JSON object into boolean values held in EventTimeoutBuffer.
 * initObjects resolves the value id of each license from the values-id map and registers a nested
 * parser under the dsp_pack key. parse first hands the payload to the superclass, then walks every
 * field and, for the keys it knows, fetches the value by id, sets the boolean and stores it back
 * with setValueLowPriority. The ids are read by parse, so initObjects has to have filled them in
 * before any payload arrives.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.license;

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

/**
 * Parses Licenses node.
 */
public class MavenLicensesResponseParser extends LicensesResponseParser {

    /**
     * Field names matched against the payload keys; fields with no matching case are passed over
     * by this class's loop.
     */
    private static final String DSP_PACK="dsp_pack";
    private static final String AUTOMIX="automix";
    private static final String FAST_SRC_MADI = "fast_src_madi";
    private static final String FAST_SRC_MADI_1 = "fast_src_madi_1";
    private static final String FAST_SRC_MADI_2 = "fast_src_madi_2";
    private static final String FAST_SRC_SLOT_A = "fast_src_slot_a";
    private static final String EARS = "ears";

    /**
     * Value ids resolved in initObjects; they stay zero until it runs.
     */
    private long automixLicenseId;
    private long fastSrcMadi1Id;
    private long fastSrcMadi2Id;
    private long fastSrcSlotAId;
    private long earsId;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenLicensesResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see LicensesResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        super.initObjects();
        Map<String, List<Map<String,Long>>> valuesIdMap = getValuesIdMap();
        // Each lookup takes the first map in the list under the key and reads its "_valid" entry.
        // A missing key or an empty list throws here, and a missing "_valid" entry unboxes null
        // into the long field and throws NullPointerException.
        automixLicenseId = valuesIdMap.get("license_automix").get(0).get("_valid");
        fastSrcMadi1Id = valuesIdMap.get("license_fast_src_madi_1").get(0).get("_valid");
        fastSrcMadi2Id = valuesIdMap.get("license_fast_src_madi_2").get(0).get("_valid");
        fastSrcSlotAId = valuesIdMap.get("license_fast_src_slot_a").get(0).get("_valid");
        earsId = valuesIdMap.get("license_ears").get(0).get("_valid");
        // The nested parser for dsp_pack gets the same device data and virtual device as this one.
        addParser(DSP_PACK, new DSPPackLicenseResponseParser(devData, virtualDeviceId));
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) {
        // The superclass handles the payload first, so the license values below are written after
        // anything it writes.
        super.parse(payload);
        Iterator<String> iterator = payload.fieldNames();
        String field;
        JsonNode jsonNode;
        Value value;
        boolean hasLicense;
        while (iterator.hasNext()) {
            field = iterator.next();
            jsonNode = payload.get(field);
            switch (field) {
                case AUTOMIX:
                    setWithNodeType(jsonNode, automixLicenseId);
                    break;
                // The value is a count of licensed sections, and section idx counts as licensed
                // when idx <= sections - 1. Example: 1 gives madi 1 true and madi 2 false, 2 or
                // more gives both true, and 0 or a negative count gives both false.
                case FAST_SRC_MADI:
                    int sections = jsonNode.asInt();
                    Long[] ids = {fastSrcMadi1Id, fastSrcMadi2Id};
                    for (int idx = 0; idx < ids.length; idx++) {
                        hasLicense = idx <= (sections - 1);
                        Long valueId = ids[idx];
                        value = EventTimeoutBuffer.getValue(valueId);
                        value.setValue(hasLicense);
                        EventTimeoutBuffer.setValueLowPriority(value);
                    }
                    break;
                // Single-section flags write to the same ids as fast_src_madi, so when a payload
                // holds both, the field that comes later in iteration order decides the value.
                case FAST_SRC_MADI_1:
                    hasLicense = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(fastSrcMadi1Id);
                    value.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case FAST_SRC_MADI_2:
                    hasLicense = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(fastSrcMadi2Id);
                    value.setValue(hasLicense);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case FAST_SRC_SLOT_A:
                    setWithNodeType(jsonNode, fastSrcSlotAId);
                    break;
                case EARS:
                    setWithNodeType(jsonNode, earsId);
                    break;
            }
        }
    }

    /**
     * Accepts a number or a boolean. A number counts only when it is exactly 1, so 2 gives false.
     * Any other node type, such as a string or null, leaves hasLicense false, and false is still
     * written to the value.
     */
    private void setWithNodeType(JsonNode jsonNode, long valueId) {
        JsonNodeType nodeType = jsonNode.getNodeType();
        boolean hasLicense = false;
        int asInt;
        switch (nodeType) {
            case NUMBER:
                asInt = jsonNode.asInt();
                hasLicense = asInt == 1; //compare to one
                break;
            case BOOLEAN:
                hasLicense = jsonNode.asBoolean();
                break;
        }
        Value value = EventTimeoutBuffer.getValue(valueId);
        value.setValue(hasLicense);
        EventTimeoutBuffer.setValueLowPriority(value);
    }

}
