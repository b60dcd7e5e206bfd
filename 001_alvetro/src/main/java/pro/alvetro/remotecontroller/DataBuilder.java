/*
 * Flattens a JSON template into path-keyed values for sixteen remote controllers, plus one zeroed
 * meter buffer per controller. build() reads the classpath resource controller_template.json and
 * wraps copies of it under a root that also has a general section. It then walks the tree depth
 * first, appending each leaf to valueList as a ValueWrapper and mapping each visited path to the
 * range of leaves it produced. A second pass fills rtValueList with meter entries keyed by
 * meterPath. Each pass clears its own state first, so build() can be called again to rebuild from
 * scratch.
 */
package pro.alvetro.remotecontroller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.remotecontroller.domain.RTValueWrapper;
import pro.alvetro.remotecontroller.domain.ValueWrapper;

public class DataBuilder {
    /**
     * Paths join keys and array positions with this separator: the fourth controller name is
     * stored at /general/name/3, and the root itself under the bare separator.
     */
    public static final String SEPARATOR = "/";
    public static final String CONTROLLER_PATH = "controller";
    public static final String GENERAL_PATH = "general";

    /**
     * Count of leaves emitted so far, which is also the position in valueList of the next
     * ValueWrapper; this is what keeps the Indices ranges pointing at the right entries.
     */
    private int valueIdx = 0;
    private final List<ValueWrapper> valueList = new ArrayList<>();
    /**
     * Containers are keyed with a trailing separator, such as /controller/0/, and leaves without
     * one; a leaf emitted as the sixth value gets the range [5, 6).
     */
    private final Map<String, Indices> valueIndices = new HashMap<>();

    private int rtValueIdx = 0;
    private final List<RTValueWrapper> rtValueList = new ArrayList<>();
    private final Map<String, Indices> rtValueIndices = new HashMap<>();

    /**
     * Half-open range into valueList or rtValueList: stop - start is the entry count, and equal
     * values mean the path produced no entries.
     */
    public static class Indices {
        private int start;
        private int stop;

        public Indices() {
        }

        public Indices(int start, int stop) {
            setStart(start);
            setStop(stop);
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStop() {
            return stop;
        }

        public void setStop(int stop) {
            this.stop = stop;
        }
    }

    public void build() {
        this.loadValues();
        this.loadRTValues();
    }

    private void loadValues() {
        this.valueIdx = 0;
        this.valueList.clear();
        this.valueIndices.clear();
        try {
            InputStream ds = DataBuilder.class.getClassLoader().getResourceAsStream("controller_template.json");
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readValue(ds, JsonNode.class);

            var allControllers = JsonNodeFactory.instance.arrayNode();
            var generalNodes = JsonNodeFactory.instance.objectNode();

            var nameList = JsonNodeFactory.instance.arrayNode();
            // Names are read for positions 0 to 15, so the controller list must hold at least
            // sixteen entries; a shorter list throws before the walk, and the catch below only
            // logs it, leaving valueList empty.
            for (int idx = 0; idx < 16; idx ++) {
                JsonNode deepCopy = node.deepCopy();
                allControllers.add(deepCopy);
                var name = RemoteControllers.getInstance().getRemoteControllerList().get(idx).getName();
                var nodeName = TextNode.valueOf(name);
                nameList.add(nodeName);
            }

            var requirePasswordList = JsonNodeFactory.instance.arrayNode();
            for (int idx = 0; idx < 16; idx ++) {
                JsonNode deepCopy = node.deepCopy();
                allControllers.add(deepCopy);
                // Every controller starts out not requiring a password; these entries line up with
                // the names above by position.
                var value = BooleanNode.valueOf(false);
                requirePasswordList.add(value);
            }

            var channelsNumber = IntNode.valueOf(AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber());
            // Building one big root
            var allNode = JsonNodeFactory.instance.objectNode();
            generalNodes.set("name", nameList);
            generalNodes.set("requiresPassword", requirePasswordList);
            generalNodes.set("channelsNumber", channelsNumber);

            allNode.set(CONTROLLER_PATH, allControllers);
            allNode.set(GENERAL_PATH, generalNodes);

            this.explore("", allNode);

        } catch (Exception e) {
            LogManager.getLogger().error("Error loading objects: " + e.getMessage());
        }
        LogManager.getLogger().info("#" + (valueIdx - 1) + " values loaded.");
    }

    private void loadRTValues() {
        rtValueIdx = 0;
        rtValueList.clear();
        rtValueIndices.clear();

        for (int idxController = 0; idxController < 16; idxController ++) {
            // Each meter value starts as a zero-filled 32-byte array, room for eight 4-byte
            // floats, and the buffer's backing array is passed to RTValueWrapper.
            ByteBuffer buffer = ByteBuffer.allocate(4 * 8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.asFloatBuffer();

            String path = meterPath(idxController);
            RTValueWrapper value = new RTValueWrapper(path, buffer.array());
            rtValueList.add(value);
            rtValueIdx++;
            // One entry per controller, so controller i gets the range [i, i+1) under
            // /controller/i/meters.
            rtValueIndices.put(path, new Indices(rtValueIdx - 1, rtValueIdx));
        }
    }

    /**
     * Builds the meter key for a controller position: 3 gives /controller/3/meters, the same key
     * loadRTValues registers for that position.
     */
    public static String meterPath(int controllerId) {
        return SEPARATOR + CONTROLLER_PATH + SEPARATOR + controllerId + SEPARATOR + "meters";
    }

    private void explore(String base, JsonNode jsonNode) {
        // Snapshot taken before descending; the difference from valueIdx after the switch is the
        // number of leaves this subtree produced.
        int started = valueIdx;
        switch (jsonNode.getNodeType()) {
            case BOOLEAN:
                exploreBoolean(base, jsonNode);
                break;
            case OBJECT:
                base = base + SEPARATOR;
                exploreObject(base, jsonNode);
                break;
            case ARRAY:
                base = base + SEPARATOR;
                exploreArray(base, jsonNode);
                break;
            case STRING:
                exploreString(base, jsonNode);
                break;
            case NUMBER:
                exploreNumber(base, jsonNode);
                break;
            // Other node types, such as JSON null, emit nothing but still get an empty range
            // recorded below.
            default:
                LogManager.getLogger().warn("Element not handled! [" + jsonNode.getNodeType() + "]");
        }
        int stopped = valueIdx;
        valueIndices.put(base, new Indices(started, stopped));
    }

    private void exploreObject(String base, JsonNode jsonNode) {
        Iterator<Map.Entry<String, JsonNode>> it = jsonNode.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> prop = it.next();
            String key = prop.getKey();
            JsonNode child = prop.getValue();
            this.explore(base + key, child);
        }
    }

    private void exploreArray(String base, JsonNode jsonArray) {
        for (int idx = 0; idx < jsonArray.size(); idx++) {
            JsonNode child = jsonArray.get(idx);
            this.explore(base + idx, child);
        }
    }

    private void exploreNumber(String base, JsonNode jsonNumber) {
        // Only int, short, float and double nodes produce a value; long or big-number nodes emit
        // nothing and leave an empty range.
        if (jsonNumber.isInt() || jsonNumber.isShort()) {
            buildValue(base, jsonNumber.asInt());
        } else if (jsonNumber.isFloat() || jsonNumber.isDouble()) {
            buildValue(base, jsonNumber.asDouble());
        }
    }

    private void exploreBoolean(String base, JsonNode jsonBoolean) {
        buildValue(base, jsonBoolean.asBoolean());
    }

    private void exploreString(String base, JsonNode jsonString) {
        // toString() renders the node as JSON text, so cutting the first and last character
        // removes the quotes, while escape sequences inside stay in their escaped form.
        String tmp = jsonString.toString();
        tmp = tmp.substring(1, tmp.length() - 1);
        buildValue(base, tmp);
    }

    private void buildValue(String base, Object object) {
        ValueWrapper theValue = new ValueWrapper(base, object);
        this.valueList.add(theValue);
        this.valueIdx++;
    }

    public List<ValueWrapper> getValueList() {
        return Collections.unmodifiableList(this.valueList);
    }

    public Map<String, Indices> getValueIndices() {
        return Collections.unmodifiableMap(this.valueIndices);
    }

    public List<RTValueWrapper> getRtValueList() {
        // Unlike getValueList, this returns the list itself, so callers see and can change the
        // live entries.
        return rtValueList;
    }

    public Map<String, Indices> getRtValueIndices() {
        return rtValueIndices;
    }
}
