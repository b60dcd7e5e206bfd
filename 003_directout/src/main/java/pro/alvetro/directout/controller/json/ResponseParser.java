/*
 * Tree of parsers for nested JSON replies: each parser holds a target data object, the virtual
 * device id and an index array, and may register child parsers by field name. invokeParser hands
 * each top-level field that has a registered child to that child, recursively, and then runs its
 * own parse on the whole payload, so children finish before their parent.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.controller.ControllerService;

public abstract class ResponseParser<T extends DevData> {
    protected final T devData;
    protected final long virtualDeviceId;
    protected final int[] idx;
    private final HashMap<String, ResponseParser<?>> parserHashMap = new HashMap<>();

    public ResponseParser(T devData, long virtualDeviceId) {
        // Without indices the array holds the single value -1.
        this(devData, virtualDeviceId, true, -1);
    }

    public ResponseParser(T devData, long virtualDeviceId, int ... idx) {
        this(devData, virtualDeviceId, true, idx);
    }

    /**
     * Passing init as false skips initObjects and initParsers here, where they would run before
     * subclass field initializers; a subclass can then call init itself.
     */
    public ResponseParser(T devData, long virtualDeviceId, boolean init, int ... idx) {
        this.devData = devData;
        this.virtualDeviceId = virtualDeviceId;
        this.idx = idx;

        if (init) {
            this.init();
        }
    }

    protected void init() {
        this.initObjects();
        this.initParsers();
    }

    protected abstract void initObjects();

    protected void initParsers() {

    }

    protected abstract void parse(JsonNode payload) throws Exception;

    protected void addParser(String key, ResponseParser parser) {
        this.parserHashMap.put(key, parser);
    }

    /**
     * Example: for {"a":{...},"b":1} with a child registered only under a, the child parses the
     * object under a, b is skipped, and then parse sees the full payload.
     */
    public void invokeParser(JsonNode payload) throws Exception {
        Iterator<Map.Entry<String, JsonNode>> fields = payload.fields();

        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();

            ResponseParser<?> parser = this.parserHashMap.get(key);

            if (parser == null) {
                continue;
            }

            JsonNode value = field.getValue();

            parser.invokeParser(value);
        }

        this.parse(payload);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        JSONController controller = this.getJSONController();
        return controller.getOptimizedValueMap();
    }

    public JSONController getJSONController() {
        return (JSONController) ControllerService.getController(this.virtualDeviceId);
    }
}
