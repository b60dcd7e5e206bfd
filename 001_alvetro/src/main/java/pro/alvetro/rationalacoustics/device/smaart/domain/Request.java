/*
 * Outgoing request message holding a sequence number, an action, a target and a property list,
 * each written to JSON only when it is non-null.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Request {
    /**
     * Every field uses NON_NULL, so a request with only an action set serializes as an object
     * holding just that key. The boxed Long lets the sequence number be absent as well.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long sequenceNumber;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String action;
    /**
     * Typed as Object so any value Jackson can serialize can serve as the target.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Object target;
    /**
     * The wildcard list accepts a list of any element type, and setProperties stores it as given.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<? extends Object> properties;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public List<? extends Object> getProperties() {
        return properties;
    }

    public void setProperties(List<? extends Object> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "Request{" +
                "sequenceNumber=" + sequenceNumber +
                ", action='" + action + '\'' +
                ", target=" + target +
                ", properties=" + properties +
                '}';
    }
}
