/*
 * Stores the OSC address and the map from property values to OSC values that FeedBackOSC reads
 * when sending.
 */
package pro.alvetro.components.feedback.osc.core;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.feedback.core.FeedBackData;

public class OSCData implements FeedBackData<OSCAtomicValue> {

    private String oscAddress;

    private Map<Object, OSCAtomicValue> valueMap;

    public OSCData() {
        valueMap = new HashMap<>();
    }

    @Override
    public void mapValue(Object key, OSCAtomicValue value) {
        valueMap.put(key, value);
    }

    @Override
    public OSCAtomicValue getValue(Object key) {
        // An unknown key is added on its first lookup as its own wrapped value, so getValue(true)
        // stores and returns a value of 1.0f.
        if (!valueMap.containsKey(key)) {
            OSCAtomicValue oscAtomicValue = new OSCAtomicValue(key);
            valueMap.put(key, oscAtomicValue);
        }
        return valueMap.get(key);
    }

    @Override
    public Map<Object, OSCAtomicValue> getValueMap() {
        return valueMap;
    }

    @Override
    public void setValueMap(Map<Object, OSCAtomicValue> valueMap) {
        // Replaces the map reference. getValueMap returns the live map, so edits made through it
        // reach later lookups.
        this.valueMap = valueMap;
    }

    public String getOscAddress() {
        return oscAddress;
    }

    public void setOscAddress(String oscAddress) {
        this.oscAddress = oscAddress;
    }
}
