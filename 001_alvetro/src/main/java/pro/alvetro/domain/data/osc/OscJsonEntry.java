/*
 * One mapping from a JSON path to an OSC address and type, with optional array ranges, offset,
 * trigger value, mapping range and integer conversion. NON_NULL drops null fields when writing.
 * The full constructor turns "unset" inputs into null so they are left out of the output. The
 * empty constructor and the setters serve Jackson when reading. Equality uses only the two paths
 * and the OSC type.
 */
package pro.alvetro.domain.data.osc;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OscJsonEntry {
    @JsonProperty("json_path")
    private String jsonPath;
    @JsonProperty("osc_path")
    private String oscPath;
    @JsonProperty("osc_type")
    private String oscType;
    @JsonProperty("array_ranges")
    private int[][] arrayRanges;
    @JsonProperty("offset")
    private Integer offset;
    @JsonProperty("trigger_value")
    private Double triggerValue;
    @JsonProperty("mapping_range")
    private double[] mappingRange;
    @JsonProperty("decimal_to_integer")
    private Boolean decimalToInteger;

    /**
     * triggerValue must not be null, because the comparison below unboxes it.
     */
    public OscJsonEntry(String jsonPath, String oscPath, String oscType, int[][] arrayRanges, double[] mappingRange, int offset, Double triggerValue, Boolean decimalToInteger) {
        this.jsonPath = jsonPath;
        this.oscPath = oscPath;
        this.oscType = oscType;
        // A null array stays null; an empty one also becomes null, so it is left out of the JSON.
        if (arrayRanges != null && arrayRanges.length < 1) {
            this.arrayRanges = null;
        } else {
            this.arrayRanges = arrayRanges;
        }
        if (mappingRange != null && mappingRange.length < 1) {
            this.mappingRange = null;
        } else {
            this.mappingRange = mappingRange;
        }
        // An offset of 0 is stored as null, so it is never written and reads back as null rather
        // than 0.
        if (offset == 0) {
            this.offset = null;
        } else {
            this.offset = offset;
        }
        // Double.MAX_VALUE marks "no trigger"; positive infinity also passes this test and becomes
        // null.
        if (triggerValue >= Double.MAX_VALUE) {
            this.triggerValue = null;
        } else {
            this.triggerValue = triggerValue;
        }
        this.decimalToInteger = decimalToInteger;
    }

    public OscJsonEntry() {
    }

    @JsonGetter("json_path")
    public String getJsonPath() {
        return jsonPath;
    }

    @JsonSetter("json_path")
    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    @JsonGetter("osc_path")
    public String getOscPath() {
        return oscPath;
    }

    @JsonSetter("osc_path")
    public void setOscPath(String oscPath) {
        this.oscPath = oscPath;
    }

    @JsonGetter("osc_type")
    public String getOscType() {
        return oscType;
    }

    @JsonSetter("osc_type")
    public void setOscType(String oscType) {
        this.oscType = oscType;
    }

    @JsonGetter("array_ranges")
    public int[][] getArrayRanges() {
        return arrayRanges;
    }

    @JsonSetter("array_ranges")
    public void setArrayRanges(int[][] arrayRanges) {
        this.arrayRanges = arrayRanges;
    }

    @JsonGetter("offset")
    public Integer getOffset() {
        return offset;
    }

    @JsonSetter("offset")
    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    @JsonGetter("decimal_to_integer")
    public Boolean getDecimalToInteger() {
        return decimalToInteger;
    }

    @JsonSetter("decimal_to_integer")
    public void setDecimalToInteger(Boolean decimalToInteger) {
        this.decimalToInteger = decimalToInteger;
    }

    @JsonGetter("mapping_range")
    public double[] getMappingRange() {
        return mappingRange;
    }

    @JsonSetter("mapping_range")
    public void setMappingRange(double[] mappingRange) {
        this.mappingRange = mappingRange;
    }

    @JsonGetter("trigger_value")
    public Double getTriggerValue() {
        return triggerValue;
    }

    @JsonSetter("trigger_value")
    public void setTriggerValue(Double triggerValue) {
        this.triggerValue = triggerValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OscJsonEntry)) {
            return false;
        }
        var entry = (OscJsonEntry) obj;
        return this.oscPath.equals(entry.oscPath) && this.jsonPath.equals(entry.jsonPath) && this.oscType.equals(entry.oscType);
    }
}
