/*
 * Tree of parsers for a JSON payload. Each parser can register child parsers under field names,
 * and invokeParser recurses into the matching fields before calling its own parse on the whole
 * node. Subclasses fill a DevData instance and set up their objects and children in init, which
 * the constructors run by default.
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
    /**
     * Index values given by the caller; the two-argument constructor passes a single -1.
     */
    protected final int[] idx;
    private final HashMap<String, ResponseParser<?>> parserHashMap =
            new HashMap<>();

    public ResponseParser(T devData, long virtualDeviceId) {
        this(devData, virtualDeviceId, true, -1);
    }

    public ResponseParser(T devData, long virtualDeviceId, int... idx) {
        this(devData, virtualDeviceId, true, idx);
    }

    /**
     * init runs inside the superclass constructor, so subclass field initializers have not yet run
     * when initObjects and initParsers execute. With init false, neither runs until the caller
     * calls init, and until then no children are registered.
     */
    public ResponseParser(T devData, long virtualDeviceId, boolean init, int... idx) {
        this.devData = devData;
        this.virtualDeviceId = virtualDeviceId;
        this.idx = idx;
        if (init) {
            init();
        }
    }

    protected void init() {
        initObjects();
        initParsers();
    }

    protected abstract void initObjects();

    protected void initParsers() {
    }

    protected abstract void parse(JsonNode payload)
            throws Exception;

    protected void addParser(String key, ResponseParser<T> parser) {
        parserHashMap.put(key, parser);
    }

    // Dispatches each field to its registered child parser, then parses the whole payload
    public void invokeParser(JsonNode payload) throws Exception {
        // fields() yields entries only for an object node; for an array or scalar it yields none,
        // so only parse runs.
        Iterator<Map.Entry<String, JsonNode>> fields = payload.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String key = field.getKey();
            ResponseParser<?> parser = parserHashMap.get(key);
            // Fields with no registered parser are left to this parser's own parse.
            if (parser == null) {
                continue;
            }
            JsonNode value = field.getValue();

            parser.invokeParser(value);
        }
        parse(payload);
    }

    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        JSONController controller = getJSONController();
        return controller.getOptimizedValueMap();
    }

    /**
     * The controller is looked up by id on each call and cast, so the id must map to a
     * JSONController.
     */
    public JSONController getJSONController() {
        return (JSONController) ControllerService.getController(
                virtualDeviceId
        );
    }
}
