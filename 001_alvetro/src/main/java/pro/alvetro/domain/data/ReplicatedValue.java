package pro.alvetro.domain.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

/**
 * A value shared with the whole cluster, addressed by group and key instead of a numeric id.
 */
public class ReplicatedValue extends DomainElement {

    private String group;
    private String key;
    private Object value;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Group and key joined by an underscore, the same identifier ReplicatedValueFX uses.
     */
    @JsonIgnore
    public String getStringIdentifier() {
        return group + "_" + key;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getStringIdentifier();
    }

    @Override
    public boolean contentEquals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ReplicatedValue that = (ReplicatedValue) other;
        return Objects.equals(group, that.group)
                && Objects.equals(key, that.key)
                && Objects.equals(value, that.value);
    }
}
