package standin.smaart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.javalin.Javalin;
import io.javalin.websocket.WsMessageContext;

/**
 * Stand-in for a Rational Acoustics Smaart API server on 127.0.0.1 (the measurement program is not
 * here). It speaks what the program's Smaart controller sends: on the base websocket any message
 * is answered with the supported API versions; on each version's websocket (e.g. /api/v4/) a
 * request {sequenceNumber, action, target, properties} is answered with {sequenceNumber,
 * response}. "get" answers the target part of the state (none: the root, a measurementName: that
 * measurement); "set" writes the given keys (dotted keys into nested parts) and answers them; a
 * "set" without target with a password authenticates. The state starts from smaart.json beside
 * this class.
 *
 * <p>Start: {@code standin.smaart.SmaartStandIn [port]} (default 26000); the device's URL is then
 * ws://127.0.0.1:PORT.
 */
public final class SmaartStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ObjectNode state;
    private final Javalin app;

    public SmaartStandIn(int port) throws IOException {
        try (InputStream in = Objects.requireNonNull(SmaartStandIn.class.getResourceAsStream("smaart.json"))) {
            state = (ObjectNode) MAPPER.readTree(in);
        }
        app = Javalin.create(config -> config.showJavalinBanner = false);
        app.ws("/", ws -> ws.onMessage(ctx -> ctx.send(MAPPER.createObjectNode()
                .set("supportedApiVersions", state.get("supportedApiVersions")).toString())));
        for (JsonNode version : state.get("supportedApiVersions")) {
            String path = version.elements().next().asText();
            app.ws(path, ws -> ws.onMessage(this::request));
        }
        app.start("127.0.0.1", port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 26000;
        SmaartStandIn standIn = new SmaartStandIn(port);
        System.out.println("Smaart stand-in on ws://127.0.0.1:" + standIn.port());
    }

    public int port() {
        return app.port();
    }

    public void stop() {
        app.stop();
    }

    private synchronized void request(WsMessageContext ctx) throws IOException {
        JsonNode request = MAPPER.readTree(ctx.message());
        String action = request.path("action").asText();
        JsonNode target = request.get("target");
        if ("set".equals(action)) {
            System.out.println("<- " + request);
        }
        JsonNode part = part(target);
        JsonNode response;
        if (part == null) {
            response = MAPPER.createObjectNode().put("error", "unknown target " + target);
        } else if ("get".equals(action)) {
            response = part;
        } else if ("set".equals(action) && target == null) {
            response = authenticate(request.path("properties"));
        } else if ("set".equals(action)) {
            response = set((ObjectNode) part, request.path("properties"));
        } else {
            response = MAPPER.createObjectNode().put("error", "unknown action " + action);
        }
        ObjectNode reply = MAPPER.createObjectNode();
        reply.set("sequenceNumber", request.get("sequenceNumber"));
        reply.set("response", response);
        ctx.send(reply.toString());
    }

    /** None: the root; a name: that part of the state; {measurementName}: that measurement. */
    private JsonNode part(JsonNode target) {
        if (target == null) {
            return state.get("root");
        }
        if (target.isTextual()) {
            return state.get(target.asText());
        }
        String name = target.path("measurementName").asText();
        for (JsonNode list : state.get("measurements")) {
            for (JsonNode measurement : list) {
                if (measurement.path("measurementName").asText().equals(name)) {
                    return measurement;
                }
            }
        }
        return null;
    }

    /** Each property {"a.b": v} writes part.a.b and comes back as {"a": {"b": v}}. */
    private static JsonNode set(ObjectNode part, JsonNode properties) {
        ObjectNode answer = MAPPER.createObjectNode();
        for (JsonNode property : properties) {
            Iterator<Map.Entry<String, JsonNode>> fields = property.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                String[] path = field.getKey().split("\\.");
                ObjectNode node = part;
                ObjectNode answerNode = answer;
                for (int i = 0; i < path.length - 1; i++) {
                    node = (ObjectNode) node.get(path[i]);
                    answerNode = answerNode.has(path[i]) ? (ObjectNode) answerNode.get(path[i]) : answerNode.putObject(path[i]);
                }
                node.set(path[path.length - 1], field.getValue());
                answerNode.set(path[path.length - 1], field.getValue());
            }
        }
        return answer;
    }

    private JsonNode authenticate(JsonNode properties) {
        for (JsonNode property : properties) {
            if (property.has("password") && property.get("password").asText().equals(state.path("password").asText())) {
                ((ObjectNode) state.get("root")).put("authenticationRequired", false);
                return MAPPER.createObjectNode().put("status", "good to go");
            }
        }
        return MAPPER.createObjectNode().put("status", "wrong password");
    }
}
