/*
 * Holds the supported API versions as a list of integer-to-string entries read from the
 * "supportedApiVersions" key, and offers them either raw or as a map.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportedAPIVersions {

    @JsonProperty("supportedApiVersions")
    private List<Map.Entry<Integer, String>> supportedApiVersions;

    public List<Map.Entry<Integer, String>> getRawSupportedApiVersions() {
        return supportedApiVersions;
    }

    /**
     * Builds a new HashMap on every call. When two entries share a key the later one wins, so (3,
     * a) followed by (3, b) gives {3=b}. The list must have been set first.
     */
    public HashMap<Integer, String> getSupportedApiVersions() {
        HashMap<Integer, String> map = new HashMap<>();
        for (Map.Entry<Integer, String> i : supportedApiVersions) {
            map.put(i.getKey(), i.getValue());
        }
        return map;
    }

    public void setSupportedApiVersions(List<Map.Entry<Integer, String>> supportedApiVersions) {
        this.supportedApiVersions = supportedApiVersions;
    }
}
