package standin.smaart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.javalin.Javalin;
import io.javalin.websocket.WsContext;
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
 * <p>Each measurement's streamEndpoint (and a transfer function's lirStreamEndpoint) streams
 * frames at the targetFPS the client sets (10 until then); a "set" there writes banding /
 * smoothing into the measurement. The curves are made up from the state: a spectrum shows the
 * signal generator's pink noise at its gain while it is on (a noise floor when off), a transfer
 * function a flat magnitude whose phase turns with the measurement's delay, its impulse response a
 * peak at that delay.
 *
 * <p>Start: {@code standin.smaart.SmaartStandIn [port]} (default 26000); the device's URL is then
 * ws://127.0.0.1:PORT.
 */
public final class SmaartStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ObjectNode state;
    private final Javalin app;
    /** Open stream sessions and the frame each one is due next (ms), with its period. */
    private final Map<WsContext, long[]> streams = new ConcurrentHashMap<>();
    private final ScheduledExecutorService streamer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "smaart-standin-streams");
        thread.setDaemon(true);
        return thread;
    });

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
        for (JsonNode list : state.get("measurements")) {
            for (JsonNode measurement : list) {
                stream(measurement.path("streamEndpoint").asText(), (ObjectNode) measurement, false);
                if (measurement.has("lirStreamEndpoint")) {
                    stream(measurement.get("lirStreamEndpoint").asText(), (ObjectNode) measurement, true);
                }
            }
        }
        app.start("127.0.0.1", port);
        streamer.scheduleAtFixedRate(this::sendFrames, 20, 20, TimeUnit.MILLISECONDS);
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
        streamer.shutdownNow();
        app.stop();
    }

    private void stream(String path, ObjectNode measurement, boolean impulse) {
        app.ws(path, ws -> {
            ws.onConnect(ctx -> {
                ctx.attribute("measurement", measurement);
                ctx.attribute("impulse", impulse);
                streams.put(ctx, new long[]{0, 100});
            });
            ws.onClose(streams::remove);
            ws.onError(streams::remove);
            ws.onMessage(this::streamSettings);
        });
    }

    /** A "set" on a stream: targetFPS sets its rate, other keys are written into the measurement. */
    private synchronized void streamSettings(WsMessageContext ctx) throws IOException {
        JsonNode request = MAPPER.readTree(ctx.message());
        System.out.println("<- " + ctx.matchedPath() + " " + request);
        ObjectNode measurement = ctx.attribute("measurement");
        for (JsonNode property : request.path("properties")) {
            Iterator<Map.Entry<String, JsonNode>> fields = property.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                if (field.getKey().equals("targetFPS")) {
                    long[] timing = streams.get(ctx);
                    if (timing != null && field.getValue().asInt() > 0) {
                        timing[1] = 1000 / field.getValue().asInt();
                    }
                } else {
                    measurement.set(field.getKey(), field.getValue());
                }
            }
        }
    }

    private void sendFrames() {
        long now = System.currentTimeMillis();
        for (Map.Entry<WsContext, long[]> stream : streams.entrySet()) {
            long[] timing = stream.getValue();
            if (now < timing[0]) {
                continue;
            }
            timing[0] = now + timing[1];
            WsContext ctx = stream.getKey();
            try {
                String frame;
                synchronized (this) {
                    frame = frame(ctx.attribute("measurement"), Boolean.TRUE.equals(ctx.attribute("impulse")), now).toString();
                }
                ctx.send(frame);
            } catch (Exception e) {
                streams.remove(ctx);
            }
        }
    }

    /** One stream frame in the form the program's stream clients read, from the current state. */
    private ObjectNode frame(ObjectNode measurement, boolean impulse, long now) {
        ObjectNode frame = MAPPER.createObjectNode();
        ArrayNode data = frame.putArray("data");
        double delayMs = measurement.path("delay").asDouble();
        if (impulse) {
            // the window and scale the client set (startTime / endTime in ms, logScale in dB)
            frame.put("delay", delayMs);
            double start = measurement.path("startTime").asDouble(delayMs - 20);
            double end = measurement.path("endTime").asDouble(delayMs + 20);
            for (int i = 0; i <= 400; i++) {
                double t = start + (end - start) * i / 400;
                double x = t - delayMs;
                double value = x == 0 ? 1.0 : Math.sin(20 * x) / (20 * x) * Math.exp(-Math.abs(x) / 4);
                data.addArray().add(t).add(measurement.path("logScale").asBoolean()
                        ? Math.max(-60, 20 * Math.log10(Math.abs(value) + 1e-6)) : value);
            }
            return frame;
        }
        boolean spectrum = "spectrum".equals(measurement.path("type").asText());
        frame.put("description", measurement.path("measurementName").asText());
        JsonNode generator = state.get("signalGenerator");
        double level = generator.path("active").asBoolean() ? generator.path("gain").asDouble() : -90;
        double wobble = Math.sin(now / 700.0);
        if (spectrum) {
            frame.put("banding", measurement.path("banding").asText());
            frame.put("dB FS Peak", String.format("%.1f", level + 3 + wobble));
        } else {
            frame.put("magnitudeSmoothing", measurement.path("magnitudeSmoothing").asText());
            frame.put("phaseSmoothing", measurement.path("phaseSmoothing").asText());
            frame.put("dB FS Peak (Measurement)", String.format("%.1f", level + 3 + wobble));
            frame.put("dB FS Peak (Reference)", String.format("%.1f", level + 3));
        }
        for (double f = 20; f <= 20000; f *= Math.pow(2, 1 / 6.0)) {
            double ripple = Math.sin(Math.log(f) * 3 + now / 500.0);
            if (spectrum) {
                // pink noise: every band of a fractional-octave banding carries the same energy
                data.addArray().add(f).add(level + 2 * ripple);
            } else {
                double phase = ((-360 * f * delayMs / 1000) % 360 + 540) % 360 - 180;
                data.addArray().add(f).add(ripple).add(phase).add(generator.path("active").asBoolean() ? 0.95 : 0.1);
            }
        }
        return frame;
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
