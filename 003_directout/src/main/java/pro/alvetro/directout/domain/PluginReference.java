package pro.alvetro.directout.domain;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Plugin loaded in an insert point: the plugin type code (the device data's PluginType) and the
 * index of the plugin instance of that type. Two references with the same type and index are
 * equal.
 */
public class PluginReference {

    private final int type;
    private final int idx;

    @JsonCreator
    public PluginReference(@JsonProperty("type") int type, @JsonProperty("idx") int idx) {
        this.type = type;
        this.idx = idx;
    }

    public int getType() {
        return type;
    }

    public int getIdx() {
        return idx;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PluginReference other)) return false;
        return type == other.type && idx == other.idx;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, idx);
    }

    @Override
    public String toString() {
        return "PluginReference{type=" + type + ", idx=" + idx + "}";
    }
}
