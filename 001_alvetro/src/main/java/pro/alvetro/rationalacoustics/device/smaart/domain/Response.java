/*
 * Incoming reply bound from JSON, with unknown fields ignored. It holds a sequence number and the
 * reply body kept as an untyped JsonNode tree.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {
    private Long sequenceNumber;
    /**
     * Kept as a raw tree so each caller reads the fields it expects.
     */
    private JsonNode response;

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public JsonNode getResponse() {
        return response;
    }

    public void setResponse(JsonNode response) {
        this.response = response;
    }
}
